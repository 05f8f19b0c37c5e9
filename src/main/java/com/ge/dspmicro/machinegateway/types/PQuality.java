/*
 * Wraps one of four quality levels, each tied to a bit mask in the top four bits of an int, and
 * converts between the level, its mask and its text. getPQualityFromIntegerMask looks only at the
 * top four bits. getPQuality accepts either the text that toString writes or a plain constant
 * name. PDataValue writes this text into its JSON and parses it back with getPQuality.
 */
package com.ge.dspmicro.machinegateway.types;

@Deprecated
public class PQuality {
	
    public enum QualityEnum {
        GOOD (0x00000000),
        BAD (0x80000000),
        UNCERTAIN (0x40000000),
        NOT_SUPPORTED (0x20000000);
        
        private final int mask;
        
        private QualityEnum(final int mask) {
        	this.mask = mask;
        }

        @Override
        public String toString() {
        	String result = "";
        	switch(this) {
        	case GOOD:
        		// Produces text such as "GOOD (0) " or "BAD (80000000) ", always with a trailing
        		// space.
        		result = "GOOD " + "(" + Integer.toHexString(toIntegerMask()) + ") ";
        		break;
        	case UNCERTAIN:
        		result = "UNCERTAIN " + "(" + Integer.toHexString(toIntegerMask()) + ") ";
        		break;
        	case BAD:
        		result = "BAD " + "(" + Integer.toHexString(toIntegerMask()) + ") ";
        		break;
        	case NOT_SUPPORTED:
        		result = "NOT_SUPPORTED " + "(" + Integer.toHexString(toIntegerMask()) + ") ";
        		break;
        	}
        	return result;
        }

        public int toIntegerMask() {
        	return this.mask;
        }
        
        /**
         * return int value...
         * @return
         */
        int getValue() {
        	return this.mask;
        }
    }
    
    private QualityEnum quality;

    public PQuality(QualityEnum quality) {
        this.quality = quality;
    }

    public QualityEnum getQualityEnum() {
        return quality;
    }

    public int toIntegerMask() {
    	return this.quality.toIntegerMask();
    }

    public static PQuality getPQualityFromIntegerMask(int mask) {
        // Only the top four bits count. For example, 0x80000012 gives BAD, while 0xC0000000
        // matches no case and falls through to GOOD.
        switch (mask & 0xF0000000) {
            case 0x80000000:
                return new PQuality(QualityEnum.BAD);
            case 0x20000000:
                return new PQuality(QualityEnum.NOT_SUPPORTED);
            case 0x40000000:
                return new PQuality(QualityEnum.UNCERTAIN);
        }
        return new PQuality(QualityEnum.GOOD);
    }
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return quality.toString();
	}
	
	public static PQuality getPQuality(final String qualityAsString) {
		if (qualityAsString != null && qualityAsString.length()>0) {
			String qualityString = qualityAsString.trim();
			for (QualityEnum qualityEnum: QualityEnum.values()) {
				// Trimming removes the trailing space from toString, so both "bad" and "BAD
				// (80000000)" match BAD.
				if (qualityString.equalsIgnoreCase(qualityEnum.toString().trim()) || qualityString.equalsIgnoreCase(qualityEnum.name())) {
					return new PQuality(qualityEnum);
				}
			}
		}
		// Null, empty or unmatched text gives null rather than a default quality.
		return null;
	}
}

import com.ge.dspmicro.machinegateway.types.PDataUtil;
import com.ge.dspmicro.machinegateway.types.PDataValue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Reads machine values in the JSON form that PDataValue.toString writes, prints each value and
 * its EdgeData, and writes the list back as JSON.
 */
public class PDataExample
{
	/**
	 * Expects the JSON file path as args[0]; without it the array access throws before anything is
	 * read.
	 */
	public static void main(final String[] args) throws Exception
	{
		final List<PDataValue> values;
		try (InputStream in = new FileInputStream(args[0]))
		{
			values = PDataUtil.deserializeDataValue(in);
		}
		for (final PDataValue value : values)
		{
			System.out.println(value.getNodeName() + " = " + value.getValue() + " (" + value.getQuality() + ")");
			System.out.println(PDataUtil.convertPDataValueToEdgeData(value));
		}
		// Decodes with the platform default charset.
		System.out.println(new String(PDataUtil.serializeDataValue(values)));
	}
}

/*
 * Makes a deep copy by serializing an object into an in-memory byte array and reading it back, so
 * everything it reaches must be Serializable.
 */
package selbedor.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DeepCopy
{
	/*
	 * copie profonde d'un objet serialisable, null si la copie echoue
	 */
	public static Object copy(Object o)
	{
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(o);
			// Closing flushes the stream, so the byte array holds the full serialized form before
			// it is read back.
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			return in.readObject();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}

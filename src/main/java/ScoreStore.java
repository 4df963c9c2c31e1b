import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Keeps one score record in the RMS store named "Score", as a UTF name followed by three ints:
 * score, level and lives. Any storage or stream failure is swallowed, so callers get no error.
 */
public class ScoreStore {

	public RecordStore recordStore=null;
	public  String playerName="unknown";
	public  int score=0,level=0,lives=0;
	public int recordId=0;

	/**
	 * Always adds a new record and never replaces one, so calling this again leaves several
	 * records of which loadScore reads one.
	 */
	public void saveScore(String pn,int s,int l,int li)
	{
		try
		{
			recordStore = RecordStore.openRecordStore("Score", true);

			ByteArrayOutputStream outputStream=new ByteArrayOutputStream();//Writing instance variables into a byte array
			DataOutputStream dataOutputStream=new DataOutputStream(outputStream);

			dataOutputStream.writeUTF(pn);
			dataOutputStream.writeInt(s);
			dataOutputStream.writeInt(l);
			dataOutputStream.writeInt(li);

			byte[] outputBytes=outputStream.toByteArray();
			recordStore.addRecord(outputBytes, 0, outputBytes.length);//Save byte array into recordstore
			recordStore.closeRecordStore();
		}
		catch(Exception e){  }
	}


	public void loadScore()
	{

		try
		{
			// Passing true creates the store when it is missing. On an empty store nextRecordId
			// throws, the outer catch swallows it, the fields keep their current values and the
			// finally closes the store.
			recordStore = RecordStore.openRecordStore("Score", true);//Here, we only get (and put) one obj

			// The enumeration has no filter and no comparator, so the record it returns first is
			// not guaranteed to be the oldest.
			RecordEnumeration re = recordStore.enumerateRecords(null, null, true);//Fetching the first record's ID
			recordId=re.nextRecordId();
			ByteArrayInputStream inputStream=new
			ByteArrayInputStream(recordStore.getRecord(recordId));//Getting record from recordstore

			DataInputStream dataInputStream=new DataInputStream(inputStream);//Reading record
			try
			{
				//loading instance variables from the rms byte array
				playerName=dataInputStream.readUTF();

				score=dataInputStream.readInt();
				level=dataInputStream.readInt();
				lives=dataInputStream.readInt();

			}
			catch(EOFException eofE){  } //if the record is short, the remaining fields keep their current values
		}
		catch(Exception e){  }
		finally
		{
			try {recordStore.closeRecordStore();} catch(Exception e){  }
		}
	}

	public int getRecordCount()
	{
		int count=0;
		try
		{
			recordStore = RecordStore.openRecordStore("Score", true);
			count=recordStore.getNumRecords();
			recordStore.closeRecordStore();
		}
		catch(Exception e){  }

		return count;
	}
	/**
	 * Overwrites the record that loadScore picks, whose id lands in recordId. If no record exists,
	 * setRecord fails quietly, nothing is saved and the store is still closed.
	 */
	public void updateScore(String pn,int s,int l,int li)
	{

		try
		{
			// This must run first because it sets recordId. It also overwrites playerName, score,
			// level and lives with the stored values.
			loadScore();
			recordStore = RecordStore.openRecordStore("Score", true);

			recordStore.enumerateRecords(null, null, true);
			ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
			DataOutputStream dataOutputStream=new DataOutputStream(outputStream);

			dataOutputStream.writeUTF(pn);
			dataOutputStream.writeInt(s);
			dataOutputStream.writeInt(l);
			dataOutputStream.writeInt(li);

			byte[] outputBytes=outputStream.toByteArray();
			recordStore.setRecord(recordId, outputBytes, 0, outputBytes.length);
		}
		catch(Exception e){  }
		finally
		{
			try {recordStore.closeRecordStore();} catch(Exception e){  }
		}
	}

}

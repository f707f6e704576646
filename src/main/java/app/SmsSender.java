package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable
{
	private static String shortCodeSuffix;
	private static String messageText;
	/**
	 * Set by the calling thread and cleared by the worker after result is stored, so getResult is
	 * only meaningful once this is false.
	 */
	private static boolean busy = false;
	private static int result;
	public static int sentCount = 0;

	/**
	 * The first argument is not used. Fields are static, so the suffix and text are shared by
	 * every instance.
	 */
	public final void sendInBackground(int unused, String shortCodeSuffix, String messageText)
	{
		if (busy)
		{
			return;
		}
		busy = true;
		this.shortCodeSuffix = shortCodeSuffix;
		this.messageText = messageText;
		new Thread(this).start();
	}

	public final void run()
	{
		result = sendSms(shortCodeSuffix, messageText);
		busy = false;
	}

	public static boolean isBusy()
	{
		return busy;
	}

	public static int getResult()
	{
		return result;
	}

	private static byte sendSms(String shortCodeSuffix, String messageText)
	{
		// 0 = sent, 1 = not permitted, 2 = I/O failure
		byte status = 2;
		MessageConnection conn = null;
		try
		{
			conn = (MessageConnection) Connector.open(new StringBuffer().append("sms://900").append(shortCodeSuffix).toString());
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setAddress(new StringBuffer().append("sms://900").append(shortCodeSuffix).toString());
			msg.setPayloadText(messageText);
			conn.send(msg);
			// trigger save sent smsCount
			sentCount++;
			saveSentCount(sentCount);
			status = 0;
		} catch (IOException ioe)
		{
			ioe.printStackTrace();
		} catch (SecurityException e)
		{
			status = 1;
		} finally
		{
			try
			{
				if (conn != null)
					conn.close();
			} catch (IOException ignore)
			{
			}
		}
		return status;
	}

	/**
	 * Record 1 holds the count as a 4-byte big-endian int written by saveSentCount. Any exception,
	 * including a missing record, returns what was read so far, which is 0 if nothing was.
	 */
	public static int loadSentCount()
	{
		int res = 0;
		RecordStore iRs = null;
		try
		{
			iRs = RecordStore.openRecordStore("shaolin2MessBank", true);
			if (iRs.getNumRecords() > 0)
			{
				byte[] iRecData = iRs.getRecord(1);
				ByteArrayInputStream iBais = new ByteArrayInputStream(iRecData);
				DataInputStream iDis = new DataInputStream(iBais);
				res = iDis.readInt();

				iBais.close();
				iDis.close();

				iRs.closeRecordStore();
				iRs = null;
			}
			iRs.closeRecordStore();
		} catch (Exception eRs)
		{
		}
		return res;
	}

	/**
	 * Overwrites record 1, or adds the first record when the store is empty; failures are silently
	 * dropped.
	 */
	public static void saveSentCount(int sentCount)
	{
		byte[] iWriteRecData = null;
		try
		{
			ByteArrayOutputStream iBaos = new ByteArrayOutputStream();
			DataOutputStream iDos = new DataOutputStream(iBaos);
			iDos.writeInt(sentCount);
			iWriteRecData = iBaos.toByteArray();
			iBaos.close();
			iDos.close();
		} catch (Exception eRs)
		{
		}

		try
		{
			RecordStore oRs = RecordStore.openRecordStore("shaolin2MessBank", true);
			if (oRs.getNumRecords() > 0)
			{
				oRs.setRecord(1, iWriteRecData, 0, iWriteRecData.length);
			} else
			{
				oRs.addRecord(iWriteRecData, 0, iWriteRecData.length);
			}
			oRs.closeRecordStore();
		} catch (Exception eRs)
		{
		}
	}
}

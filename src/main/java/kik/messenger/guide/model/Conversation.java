/*
 * Holds one conversation's data, fills it from a binary stream, and finds conversations in a list
 * by id. The stream must supply the fields in exactly the order readFields reads them.
 */
package kik.messenger.guide.model;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public final class Conversation implements Serializable {
	public long conversationId;
	public String name;
	public String nickname;
	public String profileMessage;
	public String phone;
	public String avatarUrl;
	public int unreadCount;
	public String text;
	public String draft;
	public int type;
	public long timestamp;
	public Bitmap icon=null;
	public boolean muted=false;
	public boolean archived;

	/**
	 * Reads eleven values in declaration order. The icon, muted and archived fields are not read
	 * and keep their current values. Each string uses readUTF's length-prefixed modified UTF-8
	 * format.
	 */
	public final void readFields(DataInputStream input_stream) throws IOException
	{
		conversationId=input_stream.readLong();
		name=input_stream.readUTF();
		nickname=input_stream.readUTF();
		profileMessage=input_stream.readUTF();
		phone=input_stream.readUTF();
		avatarUrl=input_stream.readUTF();
		unreadCount=input_stream.readInt();
		text=input_stream.readUTF();
		draft=input_stream.readUTF();
		type=input_stream.readInt();
		timestamp=input_stream.readLong();
	}

	/**
	 * Scans the list in order and returns the first match. A null list or no match returns null.
	 */
	public static Conversation findById(Vector<Conversation> items, long targetId)
	{
		if(items!=null) {
			for(Conversation c : items) {
				if(c.conversationId==targetId) {
					return(c);
				}
			}
		}

		return(null);
	}
}

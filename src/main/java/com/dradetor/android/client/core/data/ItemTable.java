/*
 * Base for tables of server items keyed by UUID. update takes a JSON object whose keys are UUID
 * strings and, for each entry, creates, updates or removes an item according to its "SOP" code,
 * while tracking the largest "LastModified" seen. Each stored item holds transient links to its
 * table and to the home DataAccess, and the table sets both on each item it creates through the
 * subclass's createItem. After deserialization, readObject restores the table links, but the home
 * links stay null until setHome runs, and items need them for getHome and getClient.
 */
package com.dradetor.android.client.core.data;

import android.content.Context;

import com.dradetor.android.client.core.DataAccess;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.util.ClientUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public abstract class ItemTable implements Serializable {
	
	private static final long serialVersionUID = 2208149447368331170L;
	
	/**
	 * Map from UUID to Item. getIds and getItems return read-only views that follow later changes
	 * rather than snapshots.
	 */
	private Map mTable;
	private double mLastModified;
	
	protected transient DataAccess home;
	
	public ItemTable() {
		
		mTable = new HashMap();
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		
		in.defaultReadObject();
		
		for (Iterator itr = mTable.values().iterator(); itr.hasNext();) {
			Item item = (Item) itr.next();
			item.table = this;
		}
	}
	
	public synchronized void setHome(DataAccess home) {
		
		this.home = home;
		for (Iterator itr = mTable.values().iterator(); itr.hasNext();) {
			Item item = (Item) itr.next();
			item.home = home;
		}
	}
	
	public synchronized void update(JSONObject updatedItems) {
		
		if (updatedItems != null) {
			
			// Resets a NaN or infinite maximum to 0, because Math.max with NaN would return NaN
			// for every later value.
			if (Double.isNaN(mLastModified) || Double.isInfinite(mLastModified)) {
				mLastModified = 0;
			}
			
			// Keys that don't parse as UUIDs are skipped.
			for (String uuidStr : (Iterable<String>) ClientUtils.jsonKeys(updatedItems)) {
				
				UUID uuid = ClientUtils.parseUuid(uuidStr);
				
				if (uuid != null) {
					
					JSONObject item = updatedItems.optJSONObject(uuidStr);
					
					// SOP defaults to 2 and is removed before the object reaches the item. Codes 2
					// and 3 update an existing item or create a missing one, 0 always replaces, 1
					// removes, and any other value is ignored.
					int sop = item.optInt("SOP", 2);
					item.remove("SOP");
					// An entry without its own "LastModified" uses the current maximum, which
					// leaves the maximum unchanged.
					double lastModified = item.optDouble("LastModified", mLastModified);
					
					mLastModified = Math.max(mLastModified, lastModified);
					
					switch (sop) {

					case 2:
					case 3:
						if (mTable.containsKey(uuid)) {
							((Item)mTable.get(uuid)).update(item);
							break;
						}
						// Fall to replace
					case 0:
						// The replacement is built from scratch, so fields absent from this JSON
						// take the item's defaults instead of the old values.
						Item replacement = createItem(uuid, item);
						replacement.table = this;
						replacement.home = home;
						mTable.put(uuid, replacement);
						break;
						
					case 1:
						// Removing an unknown UUID does nothing.
						mTable.remove(uuid);
						break;
					}
				}
			}
		}
	}
	
	protected abstract Item createItem(UUID uuid, JSONObject item);

	public boolean contains(UUID uuid) {
		
		return mTable.containsKey(uuid);
	}
	
	public Item getItem(UUID uuid) {
		
		return (Item)mTable.get(uuid);
	}
	
	public Set getIds() {
		
		return Collections.unmodifiableSet(mTable.keySet());
	}
	
	public Collection getItems() {
		
		return Collections.unmodifiableCollection(mTable.values());
	}
	
	public double getLastModified() {
		
		return mLastModified;
	}
	
	public static abstract class Item implements Serializable, Cloneable {
		
		private static final long serialVersionUID = 2067318421498311722L;
		
		private double mLastModified;
		
		/**
		 * Set by the owning table; see readObject and setHome.
		 */
		transient ItemTable table;
		transient DataAccess home;
		
		public Item() {}
		
		public synchronized void update(JSONObject source) {
			
			mLastModified = source.optDouble("LastModified", mLastModified);
		}
		
		public double getLastModified() {
			return mLastModified;
		}
		
		protected final ItemTable getTable() {
			
			return table;
		}
		
		protected final DataAccess getHome() {
			
			return home;
		}
		
		protected final HomerClient getClient() {
			
			// Needs home to be set, which setHome or the table's update does.
			return home.getClient();
		}
	}
	
	public static abstract class NamedItem extends Item {
		
		private static final long serialVersionUID = 7850590897090071682L;
		
		private String mName;

		public NamedItem() {
			mName = "";
		}

		@Override
		public synchronized void update(JSONObject source) {
			
			super.update(source);
			// The name starts as an empty string and keeps its old value when "Name" is absent.
			mName = source.optString("Name", mName);
		}

		public String getDisplayName(Context ctx) {
			
			return mName;
		}
		
		@Override
		public String toString() {
			
			return mName;
		}

		public final String getName() {
			return mName;
		}
	}
}

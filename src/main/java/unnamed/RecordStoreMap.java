/*
 * Mirrors a Hashtable of string keys and values to a named RMS record store, one record per pair.
 * The constructor loads all records, and setValue changes only memory until save rewrites the
 * whole store. openRecordStore is called with create set, so a missing store starts empty.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreMap {
   private String storeName;
   public Hashtable values;

   public RecordStoreMap(String name) throws RecordStoreException {
      this.storeName = name;
      this.values = new Hashtable();
      this.load();
   }

   /**
    * Returns null for an unknown key.
    */
   public final String getValue(String variable) {
      return (String)this.values.get(variable);
   }

   public final void setValue(String variable, String value) {
      // Hashtable rejects null values, so null is kept as an empty string.
      if (value == null) {
         value = "";
      }

      this.values.put(variable, value);
   }

   private void load() throws RecordStoreException {
      RecordEnumeration e = null;
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore(this.storeName, true);

         // Each record is stored as "key|value"
         e = store.enumerateRecords(null, null, false);
         while(e.hasNextElement()) {
            byte[] data = e.nextRecord();
            String line = new String(data);
            // Splits at the first '|': "a|b|c" gives key "a" and value "b|c", so keys cannot
            // contain '|'.
            int sep = line.indexOf('|');
            this.setValue(line.substring(0, sep), line.substring(sep + 1));
         }
      } finally {
         // The enumeration and the store are released even if reading fails.
         if (e != null) {
            e.destroy();
         }

         if (store != null) {
            store.closeRecordStore();
         }

      }

   }

   public final void save() throws RecordStoreException {
      RecordEnumeration e = null;
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore(this.storeName, true);

         e = store.enumerateRecords(null, null, false);

         // Every old record is deleted first, so keys removed from values vanish from the store
         // too.
         while(e.hasNextElement()) {
            store.deleteRecord(e.nextRecordId());
         }

         // Hashtable order is unspecified, so record order can differ between saves; load does not
         // depend on it.
         Enumeration keys = this.values.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            String value = this.getValue(key);
            String line = key + "|" + value;
            // getBytes here and new String in load both use the platform default encoding.
            byte[] b = line.getBytes();
            store.addRecord(b, 0, b.length);
         }
      } finally {
         if (e != null) {
            e.destroy();
         }

         if (store != null) {
            store.closeRecordStore();
         }

      }

   }
}

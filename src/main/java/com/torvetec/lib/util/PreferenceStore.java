/*
 * Holds settings in a static in-memory map persisted to a private app file through Java
 * serialization. put changes memory only until save writes the whole map; load adds the file's
 * entries to the map without clearing it. Errors are printed and ignored, so a failed load keeps
 * entries read before the failure.
 */
package com.torvetec.lib.util;

import android.content.Context;

import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.TorvetecConfig;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Set;

public final class PreferenceStore 
{
  private static HashMap values = new HashMap();
  private static HashMap tempValues = new HashMap();
  public static int version = 0;
  
  public static Object get(String key)
  {
    return values.get(key);
  }
  
  public static void save()
  {
    try
    {
      FileOutputStream fos = TorvetecActivity.instance.openFileOutput(TorvetecConfig.CONF_DATA_FILE,Context.MODE_PRIVATE);
      ObjectOutputStream oos = new ObjectOutputStream(fos);
      // Header is three single bytes, marker 1, version and entry count, each cut to its low 8
      // bits by write(int); keys and values follow as serialized objects, so values must be
      // Serializable.
      oos.write(1);
      oos.write(version);
      oos.write(values.size());
      for(String key : (Set<String>) values.keySet())
      {
        Object value = values.get(key);
        oos.writeObject(key);
        oos.writeObject(value);
      }
      oos.flush();
      oos.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static void put(String key, Object value)
  {
    values.put(key, value);
  }
  
  public static void load()
  {
    try
    {
      FileInputStream fis = TorvetecActivity.instance.openFileInput(TorvetecConfig.CONF_DATA_FILE);
      ObjectInputStream ois = new ObjectInputStream(fis);
      // Skips the marker byte, matching save's layout.
      ois.read();
      version = ois.read();
      int count = ois.read();
      for (int i=0; i<count; ++i)
      {
          String key = (String)ois.readObject();
          Object value = ois.readObject();
          values.put(key, value);
      }
      ois.close();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static void putTemp(String key, Object value)
  {
    tempValues.put(key, value);
  }
  
  public static boolean contains(String key)
  {
    return values.containsKey(key);
  }
}

/*
 * Converts Java-serializable objects and lists to Base64 text and back, so they can be stored as
 * strings. Each encoder has a matching decoder that reverses it, and obj2Str maps null to an empty
 * string.
 */
package com.obrinor.tangmeng.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class SerializableUtil {
    //将list序列化为Base64字符串
    public static <E> String list2String(List<E> list) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(list);
        // Base64.DEFAULT may insert line breaks into the text; the decoders use the same flag, so
        // round trips still match.
        String listString = new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));
        oos.close();
        return listString;
    }

    //反序列化
    public static <E> List string2List(String str) throws StreamCorruptedException, IOException, ClassNotFoundException {
        byte mByte[] = Base64.decode(str.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(mByte);
        ObjectInputStream ois = new ObjectInputStream(bais);
        // Element types are not checked here, and a payload that is not a List throws
        // ClassCastException.
        return (List<E>) ois.readObject();
    }

    public static String obj2Str(Object obj) throws IOException {
        String s;
        if(obj == null){
            s = "";
        }else{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            s = new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));
            oos.close();
        }
        return s;
    }

    public static Object str2Obj(String str) throws StreamCorruptedException, IOException {
        Object o = null;
        byte mByte[] = Base64.decode(str.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(mByte);
        ObjectInputStream ois = new ObjectInputStream(bais);
        try {
            o = ois.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return o;
    }
}

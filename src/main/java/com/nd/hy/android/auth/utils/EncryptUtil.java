/*
 * Groups encoding helpers: RSA encryption of a password joined with the server time, Base64 text
 * without line breaks, and Base64 conversion to and from Bitmap. encryptPassword depends on
 * HyAuthModule returning the server time. It turns that time into the number inside the date
 * string's parentheses.
 */
package com.nd.hy.android.auth.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.nd.hy.android.auth.HyAuthModule;
import com.nd.hy.android.auth.exception.AuthLoginException;
import com.nd.hy.android.auth.module.BaseResultEntry;
import com.nd.hy.android.auth.module.ServerTimeEntry;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public enum EncryptUtil {

    INSTANCE;

    public static String  encryptPassword(String password){
        String result = null;
        try {

            // The public key is built from a fixed hex modulus and exponent and is rebuilt on
            // every call.
            BigInteger exponent = new BigInteger("10001",16);
            BigInteger modulus = new BigInteger("bb8bfc5d796b195a307b86e9490105b8ed4b4722b53e75335e5f9319e6052e02fd8196f354e72e776128ef33c4c3be2825904e9cec1d8b99d718b3a683f2c0a5",16);

            RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = factory.generatePublic(spec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            BaseResultEntry<ServerTimeEntry> serviceTimeResult = HyAuthModule.INSTANCE.getServerTime();
            // Thrown here only to be caught below, so a missing server time ends as a null return.
            if (serviceTimeResult == null){
                throw new AuthLoginException(0,"\u83b7\u53d6server\u7aef\u65f6\u95f4\u9509\u5931\u8d25","\u83b7\u53d6server\u7aef\u65f6\u95f4\u9509\u5931\u8d25");
            }

            ServerTimeEntry serverTimeEntry = serviceTimeResult.getData();
            String convertData = convertData(serverTimeEntry.getTime());
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            byte[] bstr = null;
            // The plaintext is the password, a colon, then the server time. doFinal throws if this
            // is longer than PKCS#1 padding allows for this key, which also yields null.
            bstr = (password + ":" +convertData).getBytes("utf-8");

            byte[] encryptedString = cipher.doFinal(bstr);
            result = Base64(encryptedString);


        }catch (Exception e) {
            e.printStackTrace();
        }
        return  result;
    }

    /**
     * date string to js time
     * @param data
     * @return
     */
    private static String convertData(String data){
        // Example: "/Date(123+0800)/" gives "123". Without a ')', substring throws, and
        // encryptPassword catches it and returns null.
        data = data.substring(data.indexOf('(')+1,data.indexOf(')'));
        if (data.contains("+")){
            data = data.substring(0,data.indexOf("+"));
        }
        return data;
    }

    public static String Base64(byte[] data) {
        // Base64.DEFAULT wraps its output every 76 characters; removing the line separator leaves
        // a single line.
        return  Base64.encodeToString(data, Base64.DEFAULT).replace(System.getProperty("line.separator"), "");
    }

    public Bitmap decodeBase64ToBitmap(String data){
        Bitmap bitmap = null;
        try {
            byte[] decodedByte = Base64.decode(data, 0);
            bitmap =  BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String encryptBitmapToString(Bitmap bitmap,int quality){
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        String annex=Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        // The bitmap is recycled here, so the caller must not draw or reuse it; the returned
        // string keeps DEFAULT's line breaks.
        bitmap.recycle();
        return annex;
    }

}

package com.nd.up91.security;

/**
 * jni加密操作类
 * 
 */
public class FileCrypt {

    static {
        // The native library must load before either native method is called; if it is missing,
        // class initialization fails and every call to encode or decode throws.
        System.loadLibrary("playerdecoder-jni");
    }

    /**
     * 调用该方法进行文件加密
     * 
     * @param curFileName
     *            源文件绝对路径
     * @param objFileName
     *            目标文件绝对路径
     * @return 加密成功-->true；加密失败-->false
     */
    public static native boolean encode(String curFileName, String objFileName);
    
    /**
     * 调用该方法进行文件解密
     * 
     * @param curFileName
     *            源文件绝对路径
     * @param objFileName
     *            目标文件绝对路径
     * @return 解密成功-->true；解密失败-->false
     */
    public static native boolean decode(String curFileName, String objFileName);

}

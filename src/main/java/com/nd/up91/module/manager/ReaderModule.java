/*
 * Launches HtmlActivity, ImageReaderActivity or MuPDFActivity with a Bundle that holds a
 * ReaderInfoDTO, a record key and a menu flag. It also keeps the host's IModuleCallback and
 * IReaderConnectable in static fields, which the opened screens read back through the getters.
 * Each open method replaces both references before it starts its activity, so the latest call
 * wins. onSaveInstance and onLoadState write those references into a Bundle and read them back, so
 * they can be restored after the static fields are lost.
 */
package com.nd.up91.module.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nd.up91.module.reader.MuPDFActivity;
import com.nd.up91.module.reader.htmlreader.HtmlActivity;
import com.nd.up91.module.reader.imgreader.ImageReaderActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能描述: 读取模块各类文档的入口类
 */
public class ReaderModule
{
    private static IModuleCallback            mModuleCallback;                                     // 读取模块通信接口

    /**
     * Set alongside mModuleCallback by every open method and by setCallBackAndConnectable.
     */
    private static IReaderConnectable         sIReaderConnectable;

    // -- Intent.Extra --
    public static String                      HTML_TAG                   = "html";                 // ReaderInfoDTO
    /**
     * HTML_TAG, PDF_TAG and IMAGE_TAG each carry the ReaderInfoDTO for one activity, so a reader
     * has to read the key that matches how it was opened.
     */
    public static String                      PDF_TAG                    = "pdf";                  // ReaderInfoDTO
    public static String                      IMAGE_TAG                  = "image";                // ReaderInfoDTO
    public static String                      CUSTOM_RECORD_TAG          = "custom_record";        // String
    public static String 					  BUNDLE_CONNECT			 = "connect";              // IReaderConnectable
    public static String 					  BUNDLE_CALLBACK			 = "callback";			   // IModuleCallback
    public static String                      SHARED_FILE_NAME           = "reader_module";        // String
    public static String                      APP_ID                     = "app_id";               // String
    public static String                      URI                        = "Uri";                // a string value
    public static String                      IMAGE_URLS                 = "image_urls";           // 图片的地址列表
    public static String                      DISPLAY_MENU               = "display_menu";         // 显示菜单标志
    /**
     * Written only by onBeforeOpen; starts empty.
     */
    private static String                     mAppId                     = "";
    
    
    /**
     * @model概述 : 传递给阅读界面的参数，包含title，trainId，courseId，catid，article，url
     */
    public static class ReaderInfoDTO implements Serializable
    {
        private String title;
        private String trainId;
        private String courseId;
        private String catalogId;
        private String artcleId;
        private String htmlUrl;

        /**
         * Leaves htmlUrl null until setHtmlUrl is called.
         */
        public ReaderInfoDTO(String title, String trainId, String courseId, String catalogId, String artcleId)
        {
            this.title = title;
            this.trainId = trainId;
            this.courseId = courseId;
            this.catalogId = catalogId;
            this.artcleId = artcleId;
        }

        public ReaderInfoDTO(String title, String trainId, String courseId, String catalogId, String artcleId, String url)
        {
            this.title = title;
            this.trainId = trainId;
            this.courseId = courseId;
            this.catalogId = catalogId;
            this.artcleId = artcleId;
            this.htmlUrl = url;
        }

        public String getCourseId()
        {
            return courseId;
        }

        public void setCourseId(String courseId)
        {
            this.courseId = courseId;
        }

        public void setCatalogId(String catalogId)
        {
            this.catalogId = catalogId;
        }

        public void setArtcleId(String artcleId)
        {
            this.artcleId = artcleId;
        }

        public String getTrainId()
        {
            return trainId;
        }

        public void setTrainId(String trainId)
        {
            this.trainId = trainId;
        }

        public String getTitle()
        {
            return title;
        }

        public String getCatalogId()
        {
            return catalogId;
        }

        public String getArtcleId()
        {
            return artcleId;
        }
        
        public void setHtmlUrl(String htmlUrl)
        {
            this.htmlUrl = htmlUrl;
        }

        public String getHtmlUrl()
        {
            return htmlUrl;
        }
    }

    public static final void openHtml(Context ctx, String disabusePointsPrefKey, IModuleCallback moduleCallback, ReaderInfoDTO readerInfo, IReaderConnectable connectable, boolean isSingleNode)
    {
        // If ctx is null, the method returns before anything is stored, so the earlier references
        // stay. Otherwise both are replaced, even with null values.
        if (ctx != null)
        {
            mModuleCallback = moduleCallback;
            sIReaderConnectable = connectable;
        }
        else
        {
            return;
        }

        Intent i = new Intent();
        // NEW_TASK lets the start succeed from a non-Activity context, such as an application
        // context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(ctx, HtmlActivity.class);
        Bundle bundle = new Bundle();
        // A null readerInfo or record key is simply left out of the Bundle, while DISPLAY_MENU is
        // always written from isSingleNode.
        if (readerInfo != null)
        {
            bundle.putSerializable(HTML_TAG, readerInfo);
        }
        if (disabusePointsPrefKey != null)
        {
            bundle.putString(CUSTOM_RECORD_TAG, disabusePointsPrefKey);
        }
        bundle.putBoolean(DISPLAY_MENU, isSingleNode);
        i.putExtras(bundle);
        i.setAction(Intent.ACTION_VIEW);
        ctx.startActivity(i);
    }

    public static void onBeforeOpen(String path, String appid)
    {
        // Only appid is kept; path is not used.
        mAppId = appid;
    }
    
    public static void onQuitReader(String appid, int startpos, int page, ReaderInfoDTO readerInfo)
    {
    }
    
    /**
     * Replaces both static references without launching anything; null arguments clear them.
     */
    public static void setCallBackAndConnectable(IModuleCallback iModuleCallback, IReaderConnectable iReaderConnectable)
	{
    	mModuleCallback = iModuleCallback;
    	sIReaderConnectable = iReaderConnectable;
	}

    /**
     * 打开图片阅读界面
     * 
     * @param ctx
     * @param disabusePointsPrefKey
     * @param moduleCallback
     * @param readerInfo 读取的设定
     * @param urls 图片的地址列表
     * @param connectable 提供的数据的依赖
     */
    public static final void openIMG(Context ctx, String disabusePointsPrefKey, IModuleCallback moduleCallback, ReaderInfoDTO readerInfo, ArrayList<String> urls, IReaderConnectable connectable, boolean isSingleNode)
    {
        if (ctx != null)
        {
            mModuleCallback = moduleCallback;
            sIReaderConnectable = connectable;
        }
        else
        {
            return;
        }

        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(ctx, ImageReaderActivity.class);

        Bundle bundle = new Bundle();
        if (readerInfo != null)
        {
            bundle.putSerializable(IMAGE_TAG, readerInfo);
        }

        if (disabusePointsPrefKey != null)
        {
            bundle.putString(CUSTOM_RECORD_TAG, disabusePointsPrefKey);
        }


        // The list is stored even when urls is null, in which case the key maps to null.
        bundle.putStringArrayList(IMAGE_URLS, urls);

        bundle.putBoolean(DISPLAY_MENU, isSingleNode);
        i.putExtras(bundle);
        i.setAction(Intent.ACTION_VIEW);
        ctx.startActivity(i);
    }

    /**
     * @desc : 用于调用处理PDF文件的activity
     * @param ctx :
     * @param disabusePointsPrefKey :
     * @param moduleCallback:
     * @param readerInfo: PDF的基本信息传入
     * @param connectable : 提供学习信息的端口
     */
    public static final void openPDF(Context ctx, String disabusePointsPrefKey, IModuleCallback moduleCallback, ReaderInfoDTO readerInfo, File path, IReaderConnectable connectable, boolean isSingleNode)
    {
        if (ctx != null)
        {
            // Asks for a garbage collection before the PDF screen starts, then stores the
            // references as the other open methods do.
            System.gc();
            mModuleCallback = moduleCallback;
            sIReaderConnectable = connectable;
        }
        else
        {
            return;
        }

        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The file travels as the Intent's data Uri with the PDF MIME type, not in the Bundle;
        // setClass still makes the Intent explicit.
        i.setDataAndType(Uri.fromFile(path), "application/pdf");
        i.setClass(ctx, MuPDFActivity.class);

        Bundle bundle = new Bundle();
        if (readerInfo != null)
        {
            bundle.putSerializable(PDF_TAG, readerInfo);
        }

        if (disabusePointsPrefKey != null)
        {
            bundle.putString(CUSTOM_RECORD_TAG, disabusePointsPrefKey);
        }
 
        bundle.putBoolean(DISPLAY_MENU, isSingleNode);
        i.putExtras(bundle);
        i.setAction(Intent.ACTION_VIEW);
        ctx.startActivity(i);
    }

    /**
     * @desc 获取回调接口
     * @return
     */
    public static final IModuleCallback getModuleCallback()
    {
        return mModuleCallback;
    }

    public static final boolean hasModuleCallback()
    {
        return mModuleCallback != null;
    }

    public static IReaderConnectable getReaderConnectable()
    {
        return sIReaderConnectable;
    }
    
    public static void onSaveInstance(Bundle outState)
    {
    	// Only non-null references are written, so onLoadState's containsKey checks then leave a
    	// missing one untouched.
    	if (sIReaderConnectable != null)
    	{
    		outState.putSerializable(BUNDLE_CONNECT, sIReaderConnectable);
    	}
    	
    	if (mModuleCallback != null)
    	{
    		outState.putSerializable(BUNDLE_CALLBACK, mModuleCallback);
    	}
    }
    
    public static void onLoadState(Bundle bundle)
    {
    	// A null bundle changes nothing, and a key that is absent keeps the current static value
    	// rather than clearing it. The casts rely on the entries having been written by
    	// onSaveInstance.
    	if (null != bundle)
    	{
	        if (bundle.containsKey(BUNDLE_CONNECT))
	    	{
	    		sIReaderConnectable = (IReaderConnectable)bundle.getSerializable(BUNDLE_CONNECT);
	    	}
	    	if (bundle.containsKey(BUNDLE_CALLBACK))
	    	{
	    		mModuleCallback = (IModuleCallback)bundle.getSerializable(BUNDLE_CALLBACK);
	    	}
    	}
    }
}

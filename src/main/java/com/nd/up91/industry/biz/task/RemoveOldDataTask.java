/*
 * Runs a one-time data cleanup per app version name: a SharedPrefCache maps each version name to a
 * done flag, and the cleanup runs when the flag for the current name is missing or false.
 */
package com.nd.up91.industry.biz.task;

import com.nd.up91.core.base.App;
import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.core.cache.ICache;
import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.ResourceType;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

/**
 * 用于升级新版本时删除老数据
 */
public class RemoveOldDataTask extends SafeAsyncTask<Void>{

    private static ICache<String, Boolean> CACHE;
    private static String CACHE_NAME = "APP_VERSION_INIT";
    /**
     * Selection on the resource type column, bound to the EXAM code when deleting.
     */
    private static final String DELETE_SELECTION = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBDownloadInfo.Columns.RESOURCE_TYPE.getName());



    @Override
    public Void call() throws Exception {

        ICache<String, Boolean> cache = getCache();
        String version = AndroidUtil.getVerName(App.getApplication());

        Boolean hasInit = cache.get(version);
        // A version seen for the first time has no entry, which counts the same as false.
        if(hasInit == null || hasInit.booleanValue() == false){
            removeData();
            // The flag is written only after removeData returns, so a cleanup that throws is
            // retried on the next run.
            cache.put(version, true);
        }

        return null;
    }

    /**
     * 删除各数据表的数据
     */
    private void removeData(){

        // 清除缓存数据相关的数据
        {
            {
                // Train的相关数据
                TrainDao.cleanAllCache();
            }
            {
                // 删除DownloadInfo表中的考试类资源项
                App.getApplication().getContentResolver().delete(
                        IndustryEduContent.DBDownloadInfo.CONTENT_URI, DELETE_SELECTION,
                        new String[]{
                                String.valueOf(ResourceType.EXAM.getCode())
                        });
            }


            // A null selection deletes every row of the study train table.
            App.getApplication().getContentResolver().delete(
                    IndustryEduContent.DBStudyTrain.CONTENT_URI, null, null
            );
        }
    }

    private ICache<String, Boolean> getCache(){
        // Created lazily once and shared by all instances through the static field.
        if(CACHE == null){
            CACHE = new SharedPrefCache<String, Boolean>(
                    App.getApplication(),
                    CACHE_NAME, Boolean.class);
        }

        return CACHE;
    }
}

/*
 * Wraps the static update agent so that an activity can check for a new version, throttle repeated
 * checks and show its own confirm dialog. A check either waits on the main-thread handler
 * (updateBackground) or runs at once unless another check ran less than two seconds earlier
 * (updateOrWait); both paths end in doUpdate. doUpdate sets the agent's options and listeners and
 * records each status and response on this instance. A later background call on the same instance
 * then replays that result instead of asking again. The confirm dialog starts a download, or
 * installs a file that was already downloaded, depending on the network and on what the agent
 * already holds.
 */
package com.up91.common.AnalyticsModule.umeng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;
import com.up91.common.AnalyticsModule.R;

import java.io.File;

public class UmengUpdateFacade {
	
	private Activity activity = null;

	private Handler mHandler;
	private UpdateResponse lastResponse;
	/**
	 * Integer.MIN_VALUE means no result has been recorded yet, so updateBackground must not replay
	 * it.
	 */
	private int lastStatus = Integer.MIN_VALUE;
	/**
	 * Set only by updateBackground, just before it calls doUpdate for the first time.
	 */
	private boolean hasCheckedUpdate;
	/**
	 * This flag and needCustomDialog decide in doUpdate whether the agent's own popup is switched
	 * off.
	 */
	private boolean showUpdateDialog = true;
	private boolean needCustomDialog;
	
	private static final int CHECK_UPDATE_WAIT_MSEC = 2000;
	/**
	 * Starts at 0, so the first updateOrWait call always runs the check.
	 */
	private long lastCheckTime;
	private DoWhenCheckUpBeforeTimeIsUp doT;

    private UmengUpdateFacade(Activity activity) {
		this.activity = activity;
	}
	
    /**
     * Each call returns a new instance, so the cached result, the throttle time and the flags are
     * never shared between callers. It also turns on the agent's debug mode every time.
     */
    public static UmengUpdateFacade getInstance(Activity activity) {
        UpdateConfig.setDebug(true);
       return new UmengUpdateFacade(activity);
    }
    
    /**
     * 获得主线程的Handler
     * @return Handler
     */
    private Handler handlerFrom() {
        // Created lazily on the activity's main looper, so the delayed update runnables run on the
        // UI thread.
        if (mHandler == null) {
            mHandler = new Handler(activity.getMainLooper());
        }
        return mHandler;
    }
    
    /**
     * 显示更新框
     * @param updateResponse  更新时的信息
     */
    public void showUpdateDialog(final UpdateResponse updateResponse) {
    	showUpdateDialog(updateResponse, null, null);
    }
    /**
     * Fills the layout with the version, the formatted size and the update log. On wifi it shows
     * OK and Cancel; otherwise it shows a warning with Continue and Cancel. updateDialogConfirm
     * and downloadListener may be null.
     */
    public void showUpdateDialog(final UpdateResponse updateResponse, final UpdateDialogConfirm updateDialogConfirm, final UmengDownloadListener downloadListener) {
        //弹出升级框
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.analytics_custom_dialog_update_confirm, null);
        
        final TextView txtTitle = (TextView) dialogView.findViewById(R.id.custom_dialog_update_title);
        final TextView txtSubTitle = (TextView) dialogView.findViewById(R.id.custom_dialog_update_sub_title);
        final TextView txtContent = (TextView) dialogView.findViewById(R.id.custom_dialog_update_content);
        final TextView txtNowifiWarn = (TextView) dialogView.findViewById(R.id.custom_dialog_update_no_wifi_warn);
        
        final View vCancel = dialogView.findViewById(R.id.custom_dialog_update_btn_cancel);
        final View vContinue = dialogView.findViewById(R.id.custom_dialog_update_btn_continue);
        final View vOK = dialogView.findViewById(R.id.custom_dialog_update_btn_ok);
        
        
        txtTitle.setText(String.format(activity.getString(R.string.custom_dialog_update_title), updateResponse.version));
        txtSubTitle.setText(String.format(activity.getString(R.string.custom_dialog_update_sub_title), formatSize2Str(updateResponse.target_size)));
        txtContent.setText(updateResponse.updateLog);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        
        // Every button dismisses the dialog, so doOnDismiss runs in addition to doOnOK,
        // doOnContinue or doOnCancel.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if(updateDialogConfirm != null) {
					updateDialogConfirm.doOnDismiss();
				}
			}
		});
        
        // Without wifi the OK button is hidden, and Continue with the warning text stays visible.
        if(isWify()) { //wifi 下
        	txtNowifiWarn.setVisibility(View.GONE);
        	vContinue.setVisibility(View.GONE);
        	
        	vOK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// The listener is registered before the download starts, so the agent reports
					// to the listener of this dialog rather than an earlier one.
					UmengUpdateAgent.setDownloadListener(downloadListener);
					startDownloadOrStartInstall(updateResponse, downloadListener);
					if(updateDialogConfirm != null) {
						updateDialogConfirm.doOnOK();
					}
				}
			});
        } else { //非 wifi 下
        	vOK.setVisibility(View.GONE);
        	vContinue.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UmengUpdateAgent.setDownloadListener(downloadListener);
					startDownloadOrStartInstall(updateResponse, downloadListener);
					dialog.dismiss();
					if(updateDialogConfirm != null) {
						updateDialogConfirm.doOnContinue();
					}
				}
			});
        }
        
        
        vCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if(updateDialogConfirm != null) {
					updateDialogConfirm.doOnCancel();
				}
			}
		});
        
        // With both settings off, the dialog can only be closed through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
    
    /**
     * If the agent already has the downloaded file, the listener gets the same result code 1 as
     * after a real download and starts the install, as it does then; without a listener the install
     * starts here. Either way nothing is downloaded again.
     */
    private void startDownloadOrStartInstall(UpdateResponse updateResponse, UmengDownloadListener downloadListener) {
		// A null result is treated as nothing downloaded yet, so a real download is started.
		File apkFile = UmengUpdateAgent.downloadedFile(activity, updateResponse);
		if(apkFile == null) {
			UmengUpdateAgent.startDownload(activity, updateResponse);
		} else {
			if(downloadListener != null) {
				downloadListener.OnDownloadEnd(1, apkFile.getAbsolutePath());
			} else {
				startInstall(apkFile);
			}
		}
    }
    
    /**
     * 开始安装
     * @param file
     */
    public void startInstall(File file) {
		UmengUpdateAgent.startInstall(activity, file);
    }

    //格式化文件大小为KB、MB、GB
	private String formatSize2Str(String sizeStr) {
		double valueOfSize;
		try {
			valueOfSize = Double.valueOf(sizeStr);
			int iKB = 1024;
			long iMB = 1024 * 1024;
			long iGB = 1024 * 1024 * 1024;
			
			if (valueOfSize < iKB) {
				return String.format("%.2f bytes", valueOfSize);
			}
			if (valueOfSize >= iKB && valueOfSize < iMB) {
				return String.format("%.2f KB", valueOfSize / iKB);
			}
			if (valueOfSize >= iMB && valueOfSize < iGB) {
				return String.format("%.2f MB", valueOfSize / iMB);
			}
			if (valueOfSize >= iGB) {
				return String.format("%.2f GB", valueOfSize / iGB);
			}
		} catch (Exception e) {
			valueOfSize = 0;
		}
		// Reached only after a parse failure (value 0) or for a value of NaN, which fails every
		// comparison above.
		return String.format("%.2f bytes", valueOfSize);
	}

	/**
	 * 获取版本名
	 * @return
	 */
	private String getVerName() {
		// Kept as the result when the package lookup throws.
		String value = "no version name";
		try {
			value = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return value;
	}
	
	/**
	 * 后台检查更新
	 */
	public void updateBackground() {
		// No toast when there is no update, and the agent's own dialog is used.
		updateBackground(new UmengUpdateListenerImpl(activity, false, false, null, null), null, 0);
	}
	/**
	 * 后台检查更新
	 */
	public void updateBackground(boolean needCustomDialog) {
		// Sets both dialog flags, so a custom dialog also switches off the agent popup in
		// doUpdate.
		setNeedCustomDilaog(needCustomDialog);
		updateBackground(new UmengUpdateListenerImpl(activity, false, needCustomDialog, null, null), null, 0);
	}
	
	
	/**
	 * 后台检查是否有更新 
	 * @param updateListener 对更新的回调
	 * @param downloadListener 对下载的回调
	 * @param delay 多久之后检查更新(毫秒)
	 */
	public void updateBackground(final UmengUpdateListener updateListener, UmengDownloadListener downloadListener, int delay) {
		updateBackground(updateListener, downloadListener, delay, false);
	}	
    /**
     * 后台检查是否有更新 
     * @param updateListener 对更新的回调
     * @param downloadListener 对下载的回调
     * @param delay 多久之后检查更新(毫秒)
     * @param showUpdateNoMatterIgnore 不管ignore
     */
	public void updateBackground(final UmengUpdateListener updateListener, final UmengDownloadListener downloadListener, int delay, final boolean showUpdateNoMatterIgnore) {
		// If this instance already has a result, the cached status and response go to the new
		// listener and the agent is not asked again. If a check was started but has no result yet,
		// a second check is started.
		handlerFrom().postDelayed(new Runnable() {
			public void run() {
				if(hasCheckedUpdate && lastStatus != Integer.MIN_VALUE) {
					updateListener.onUpdateReturned(lastStatus, lastResponse);
				} else {
				    hasCheckedUpdate = true;
					doUpdate(updateListener, downloadListener, showUpdateNoMatterIgnore);
				}
			}
		}, delay);
	}
	
	
	/**
	 * 前台检查时，如果检查太频繁，就算更新到期也不执行
	 * @param updateListener
	 * @param showUpdateNoMatterIgnore 不管ignore
	 */
	public void updateOrWait(UmengUpdateListener updateListener, boolean showUpdateNoMatterIgnore) {
	    updateOrWait(updateListener, new UmengDownloadListenerImpl(activity), showUpdateNoMatterIgnore);
	}
	
	/**
	 * 前台检查时，如果检查太频繁，就算更新到期也不执行
	 * @param updateListener
	 * @param downloadListener
	 */
	public void updateOrWait(UmengUpdateListener updateListener, UmengDownloadListener downloadListener) {
	    updateOrWait(updateListener, downloadListener, false);
	}	
	/**
	 * 前台检查时，如果检查太频繁，就算更新到期也不执行
	 * @param updateListener
	 * @param downloadListener
	 * @param showUpdateNoMatterIgnore 不管ignore
	 */
	   public void updateOrWait(UmengUpdateListener updateListener, UmengDownloadListener downloadListener, boolean showUpdateNoMatterIgnore) {
           // Throttles checks to one per 2000 ms. For example, with a check at 10000, a call at
           // 11500 is rejected (10000 > 9500) but a call at 12000 runs (10000 > 10000 is false). A
           // rejected call runs doT if it is set, otherwise a toast.
           long currTime = System.currentTimeMillis();
           if(lastCheckTime > currTime - CHECK_UPDATE_WAIT_MSEC) {
               if(doT != null) {
                   doT.beforeTimeUp();
               } else {
                   AnalyticsUtils.showToast(activity, R.string.UMToast_IsUpdating);
               }
           } else {
               lastCheckTime = currTime;
               doUpdate(updateListener, downloadListener, showUpdateNoMatterIgnore);
           }
	   }


	/**执行更新操作
	 * 
	 * @param updateListener 对更新的回调
	 * @param downloadListener 对下载的回调
	 * @param showUpdateNoMatterIgnore 不管ignore
	 */
	private void doUpdate(final UmengUpdateListener updateListener, final UmengDownloadListener downloadListener, boolean showUpdateNoMatterIgnore) {
		// Records each result on this instance before forwarding it, which gives updateBackground
		// the result it replays.
		UmengUpdateListener listener = new UmengUpdateListener() {
			public void onUpdateReturned(int status, UpdateResponse response) {
				lastStatus = status;
				lastResponse = response;
				updateListener.onUpdateReturned(status, response);
			}
		};
		
		// Amounts to !showUpdateDialog || needCustomDialog. The popup is only ever switched off
		// here, never back on, and the agent keeps the setting for later checks.
		if(!showUpdateDialog || (showUpdateDialog && needCustomDialog)) {
			UmengUpdateAgent.setUpdateAutoPopup(false);
		}
		
		// Asks for the full package and allows the check on any network, not only wifi.
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		//手动设置下载回调
		UmengUpdateAgent.setDownloadListener(downloadListener);
		UmengUpdateAgent.setUpdateListener(listener);
		// forceUpdate is used when the caller wants the prompt regardless of an ignored version.
		if(showUpdateNoMatterIgnore) {
		    UmengUpdateAgent.forceUpdate(activity);
		} else {
		    UmengUpdateAgent.update(activity);
		}
	}

	/*更新对话框的按钮事件
	 */
	public interface UpdateDialogConfirm {
		void doOnOK();
		void doOnContinue();
		void doOnCancel();
		void doOnDismiss();
	}
	
	/**是否需要使用自定义对话框
	 * 
	 * @param needCustomDialog
	 */
	public UmengUpdateFacade setNeedCustomDilaog(boolean needCustomDialog) {
		// Overwrites any value set earlier through setShowUpdateDialog.
		this.showUpdateDialog = needCustomDialog;
		this.needCustomDialog = needCustomDialog;
		return this;
	}
	
	/**是否显示升级对话框
	 * 
	 * @param showUpdateDialog
	 */
	public UmengUpdateFacade setShowUpdateDialog(boolean showUpdateDialog) {
		this.showUpdateDialog = showUpdateDialog;
		return this;
	}
	
	/**
	 * Called by updateOrWait in place of the default toast when a check comes within the 2000 ms
	 * window.
	 */
	public interface DoWhenCheckUpBeforeTimeIsUp {
	    /**
	     * 当检查更新的频率太快
	     */
	    void beforeTimeUp();
	}
	/**
	 * 当检查更新的频率太快
	 * @param doT
	 */
	public UmengUpdateFacade setDoWhenCheckUpBeforeTimeIsUp(DoWhenCheckUpBeforeTimeIsUp doT) {
	    this.doT = doT;
	    return this;
	}
	
	private  boolean isWify() {
        // Returns false when the connectivity service or its network list is missing.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);    
        if (connectivity != null) { // 获取网络连接管理的对象    
            NetworkInfo[] info = connectivity.getAllNetworkInfo(); // 获取当前连接对象    
            if (info != null) {
                for (int i = 0; i < info.length; i++) {    
                    // Any connected network whose type name is "WIFI" counts, whichever network is
                    // currently the active one.
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) { // 判断当前网络是否已经连接    
                        return true;
                    }
                }
            }
        }
        return false;
    }
   
}

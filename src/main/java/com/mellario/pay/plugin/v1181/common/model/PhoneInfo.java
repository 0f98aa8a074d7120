package com.mellario.pay.plugin.v1181.common.model;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.Display;
import android.view.WindowManager;

import com.mellario.pay.plugin.v1181.common.util.DeviceUtils;
import com.mellario.pay.plugin.v1181.common.util.LogTag;
import com.mellario.pay.plugin.v1181.common.util.PhoneNumberHelper;
import com.mellario.payment.android.model.common.TerminalInfo;

import java.io.File;
import java.util.List;

/**
 * 读取手机相关信息
 *
 */
public class PhoneInfo extends TerminalInfo{
    
	private static LogTag log = LogTag.create("[PhoneInfo]");
    
    /**
     * 单例
     */
    private static PhoneInfo instance;

    /**
     * Fills the fields once; the singleton keeps these values until clearInstance(), so later
     * changes to storage, network or SIM are not seen.
     */
    private PhoneInfo(Context context) {

        // 设置capp
        cap = "000000009";            
        // 取得内部存储
        File dataDirectory = Environment.getDataDirectory();
        // StatFs figures are block counts, so each byte total is blocks times block size.
        StatFs romStatFs = new StatFs(dataDirectory.getPath());
        long romBlockSize = romStatFs.getBlockSize();
        long romAvailableBlocks = romStatFs.getAvailableBlocks();
        // The long block size makes this a long multiply, e.g. 1,000,000 blocks × 4096 bytes =
        // 4,096,000,000, past the int range.
        totalRomSize = romStatFs.getBlockCount() * romBlockSize;
        availRomSize = romAvailableBlocks * romBlockSize;
        // 取得外部存储(SD卡)
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            // Without mounted external storage, the SD card sizes keep their inherited defaults.
            File externalStorageDirectory = android.os.Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(externalStorageDirectory.getPath());
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            long availableBlocks = statFs.getAvailableBlocks();
            totalSdcardSize = blockCount * blockSize;
            availSdcardSize = availableBlocks * blockSize;
        }
        // 获取手机品牌信息
        haman = (Build.BRAND.length() > 20) ? Build.BRAND.substring(0, 20) : Build.BRAND;
        // Brand and model are cut to at most 20 characters.
        hstype = (Build.MODEL.length() > 20) ? Build.MODEL.substring(0, 20) : Build.MODEL;
        // 获得SDK版本号
        sdk = Build.VERSION.SDK;
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 获得Imsi
        imsi = phoneMgr.getSubscriberId();
        // 获得Imei
        imei = phoneMgr.getDeviceId();
        // 获得手机号
        mobileNumber = PhoneNumberHelper.getPhoneNumber(context);
        // 获得手机屏高度
        Display heightDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // A missing display reports 0 instead of throwing.
        height = (heightDisplay != null)?heightDisplay.getHeight():0;

        // 获得手机屏宽度
        Display widthDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        width = (widthDisplay != null)?widthDisplay.getWidth():0;

        smsc = PhoneNumberHelper.getSmscNumber(context);
        isVerifySmsc = PhoneNumberHelper.isVerified(context);
        
        // 获取网络类型
        ConnectivityManager cmManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, networkType is the literal string "null", not a Java null, so
        // the parameter is always present.
        NetworkInfo networkInfo = cmManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            int networkTypeValue = networkInfo.getType();
            switch (networkTypeValue) {
            case ConnectivityManager.TYPE_WIFI:
                networkType = "wifi";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                // On mobile data the network's extra info is sent as the type, or "null" when
                // absent.
                String typeName = networkInfo.getExtraInfo();
                if (typeName == null) {
                    typeName = "null";
                }
                networkType = typeName;
                break;
            default:
                networkType = "null";
                break;
            }
        } else {
            networkType = "null";
        }

        // 是否是漫游
        isNetworkRoaming = phoneMgr.isNetworkRoaming();
        
        // 门户
        if (DeviceUtils.is182User(context)) {
            // Only ever set to true here; a false result leaves the inherited value.
            is182User = true;
        }
        
        // 外挂商户
        checkCheatMerchant(context);
        
        // 应用包名
        appPackageName = context.getPackageName();
        
        try {
            // The cast throws for a non-GSM cell location; the catch leaves cellId and lac at
            // their defaults.
            GsmCellLocation currentCellLocation = (GsmCellLocation) phoneMgr.getCellLocation();
            if (currentCellLocation != null) {
                cellId = currentCellLocation.getCid();
                lac = currentCellLocation.getLac();
            }
        } catch (Exception e) {
        }
        
        // 渠道包版本号
        charver = getChannelVersion(context);
        // 度量包版本
        readAppVersion = getVersionCode(context);
        // 计费模式
        charmodelid = 100;                
    }
    
    /**
     * PhoneInfo对象的取得
     * @param context
     * @return PhoneInfo
     */
    public synchronized static PhoneInfo getInstance(Context context) {
        // The first caller's context decides every cached value; later contexts are ignored.
        if (instance == null) {
            instance = new PhoneInfo(context);
        }
        return instance;
    }
    
    /**
     * 清除PhoneInfo实例
     */
    public synchronized static void clearInstance() {        
        if (instance != null) {
            instance = null;        
        }
    }
    
    /**
     * 取得应用名称
     * @param context
     * @return String 应用名称
     */
    public static String getAppLabel(Context context) {
        // Returns null when the package manager or the package info is missing.
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        if (pm != null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
            if (packageInfo != null) {
                return packageInfo.applicationInfo.loadLabel(pm).toString();
            }
        }
        return null;
    }
    
    /**
     * 取得版本号
     * @param context
     * @return int 版本号
     */
    private static int getVersionCode(Context context) {
        // Returns 0 when the version code cannot be read.
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        if (pm != null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }                
            if(packageInfo != null) {
                return packageInfo.versionCode;
            }
        }
        return 0;
    }
    
    /**
     * 取得渠道包版本号
     * @param context
     * @return int 版本号
     */
    private static int getChannelVersion(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            // Inside the billing app's own package, its installed versionCode is used; any other
            // host reports the fixed 1181, and a failed lookup reports 0.
            if(packageName != null && packageName.equals("com.mellario.pay")) {
                return pm.getPackageInfo(packageName, 0).versionCode;
            }
            else {
                return 1181;
            }
        }
        catch (Exception e) {
        }
        return 0;
    }
    
    /**
     * 转换成请求参数的字符串
     */
    public final String toParamString() {
        // Values are concatenated as-is. "date" is the time of this call, not the time the info
        // was read.
        return  "charver="          + charver        + "&" + 
                "charmodelid="      + charmodelid    + "&" +
                "date="             + System.currentTimeMillis() + "&" +
                "totalRomSize="     + totalRomSize   + "&" + 
                "availRomSize="     + availRomSize   + "&" +
                "totalSdcardSize="  + totalSdcardSize + "&" + 
                "availSdcardSize="  + availSdcardSize + "&" +
                "height="           + height         + "&"+
                "width="            + width          + "&" + 
                "haman="            + haman          + "&" +                 
                "hstype="           + hstype         + "&" +                 
                "imsi="             + imsi           + "&" +
                "imei="             + imei           + "&" +
                "mobileNumber="     + mobileNumber   + "&" +
                "sdk="              + sdk            + "&" +
                "smsc="             + smsc           + "&" +
                "isVerifySmsc="     + isVerifySmsc   + "&" +
                "networkType="      + networkType    + "&" +
                "isNetworkRoaming=" + isNetworkRoaming + "&" +
                "cellId="           + cellId         + "&" +
                "lac="              + lac            + "&" +
                "is182User="        + is182User      + "&" +    
                "cap="              + cap            + "&" +
                "cheatMerchant="    + cheatMerchant  + "&" +
                "charPackageName="  + "com.mellario.pay.plugin"  + "&" +                   
                "appPackageName="   + appPackageName + "&" +
                "thirdPayChannelVer="       + 1171;
    }
    
    /**
     * 检查是否是外挂商户
     * @param context
     */
    public final void checkCheatMerchant(Context context) {
        String packageName = context.getPackageName();
        boolean checkPassed = false;
        
        // The billing app itself always passes; any other host passes only if the SDK activity is
        // the top activity of the top running task.
        if(packageName.equals("com.mellario.pay")) {
            // 计费自身的APP
            checkPassed = true;
        }
        else {
            // 非计费自身的APP：验证用户是否通过商户SDK调用插件
            String topClassName = null;
            // Must match ComponentName.toString() output exactly, e.g. "ComponentInfo{pkg/cls}".
            String clazName = "ComponentInfo{" + context.getPackageName()
                + "/com.mellario.pay.sdk.SkyPayActivity}";
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            if (runningTaskInfos != null && !runningTaskInfos.isEmpty() && runningTaskInfos.get(0).topActivity != null) {
                ComponentName topRunningClassName = runningTaskInfos.get(0).topActivity;
                topClassName = topRunningClassName.toString();
            }
            if (topClassName == null) {
                checkPassed = false;
            } else {
                checkPassed = topClassName.equals(clazName);
            }
        }
        
        // Sticky: a failed check sets cheatMerchant to true, and nothing here clears it. Because
        // the instance is cached, one failure lasts until clearInstance().
        if(!checkPassed) {
            this.cheatMerchant = true;
        }
    }
}

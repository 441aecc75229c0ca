/*
 * Reads device and SIM identifiers and network details for the rest of the package. The
 * TelephonyManager fetched in the constructor is shared by getImei, getSimSerial, getSimImsi and
 * initMtkDoubleSim, while the other methods fetch system services on each call. The three dual-SIM
 * probes reach non-public telephony classes by reflection and catch every exception. They report
 * the outcome through SimInfo.isSuccess instead of throwing. findImsi tries several IMSI sources
 * and makes up a random one when all of them fail, so it never returns null. getIpAddress2 uses
 * getNetworkType to choose between the Wi-Fi address and an interface scan.
 */
package com.telnelia.vsofopay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Random;
import java.util.UUID;

/**
 * 获取设备相关的信息
 *
 */
class DeviceInfo {
	
	/**
	 * Created once in the constructor; the methods that use it assume the context offers the
	 * telephony service.
	 */
	private TelephonyManager telephony;
	
	private Context context;
	
	private String tag = "DeviceUtils";
	/**
	 * Each init*DoubleSim call replaces its field with a new SimInfo and also returns it, so each
	 * field holds only the latest probe.
	 */
	private SimInfo mtkSim;
	private SimInfo qualcommSim;
	private SimInfo spreadSim;
	
	DeviceInfo(Context context) {
		super();
		this.context = context;
		telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 根据IMSI获取网络类型
	 * @param imsi
	 */
	int getOperatorType(String imsi) {
		LogUtils.logInfo(tag,"imsi=" + imsi);
        if (imsi != null && imsi.length() >= 5) 
        {
            String mnc = imsi.substring(3,5);
            //移动IMSI号为46000，46002，46007,46008等
            if (mnc.equals("00") || mnc.equals("02") || mnc.equals("07") || mnc.equals("08"))
            {
                return 1;
            }
            //联通IMSI号为46001，46006
            else if (mnc.equals("01") || mnc.equals("06"))
            {
                return 2;
            }
            //电信IMSI号为46003，46005
            else if (mnc.equals("03") || mnc.equals("05"))
            {
                return 3;
            }
            //其他值返回0
            return 0;
        }
        //IMSI号为空或过短时返回5
        return 5;
	}
	/**
	 * 获取手机的IMEI
	 */
	String getImei(){
		return telephony.getDeviceId();
	}
	/**
	 * 获取手机的IMSI
	 */
	String getSimImsi(Context context){
		// Even when the probe succeeds, the default IMSI can be null, for example when neither
		// slot reports SIM_STATE_READY. The plain subscriber id is used only when the probe
		// failed.
		SimInfo simInfo = initMtkDoubleSim(context);
		if(simInfo.isSuccess()){
			return simInfo.getDefaultImsi();
		}
		return telephony.getSubscriberId();
	}
	/**
	 * 获取手机的SIM序列号
	 */
	String getSimSerial(){
		return telephony.getSimSerialNumber();
	}
	
	String getImsi(Context leContext) {
	    String mImsi = findImsi(leContext);

	    LogUtils.logInfo(tag, "getIMSI imsi=" + mImsi);
	    return mImsi;
	}
	/**
	 * 双卡双待时获取IMSI
	 * @param context
	 */
	String findImsi(Context context) {
	    String imsi = null;
	    String imsi1 = null;
	    String imsi2 = null;

	    //第一种方式获取
	    TelephonyManager telephonyManage = (TelephonyManager) context
	    		.getSystemService(Context.TELEPHONY_SERVICE);
	    
	    // The default subscriber id is read only when the SIM is ready; otherwise imsi stays null
	    // and only the other sources can supply a value.
	    if (telephonyManage.getSimState() == TelephonyManager.SIM_STATE_READY) {
	        imsi = telephonyManage.getSubscriberId();
	    }

	    if (imsi != null) {
	        if (getOperatorType(imsi) == 1) {
	            return imsi;
	        }
	    }

	    //第二种方式获取
	    try {
	        // If the class or its methods are absent, the exception is swallowed and imsi1 stays
	        // null; the slot argument passed is 1.
	        Class<?> clazz = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
	        Method getDefaultMethod = clazz
	                .getDeclaredMethod("getDefault", new Class[] {});
	        Object telephonyManagerGemini = getDefaultMethod.invoke(null,
	                new Object[] {});
	        Method getSimID = clazz.getDeclaredMethod("getSubscriberId",
	                new Class[] { int.class });
	        imsi1 = (String) getSimID.invoke(telephonyManagerGemini, new Object[] { 1 });
	    } catch (Exception e) {

	    }

	    if (imsi1 != null) {
	        if (getOperatorType(imsi1) == 1) {
	            return imsi1;
	        }
	    }

	    //第三种方式获取
	    try {
	        // if support MTK telephony api
	        Class<?> telephonyManagerClazz = Class
	                .forName("android.telephony.TelephonyManager2");
	        // A second telephony service is looked up under the name "phone2". When it or the
	        // class is missing, imsi2 stays null.
	        Object telephonyManager2 = context.getSystemService("phone2");
	        Method getSubscriberIdMethod = telephonyManagerClazz
	                .getDeclaredMethod("getSubscriberId");
	        imsi2 = (String) getSubscriberIdMethod.invoke(telephonyManager2);
	    } catch (Exception e) {

	    }

	    if (imsi2 != null) {
	        if (getOperatorType(imsi2) == 1) {
	            return imsi2;
	        }
	    }

	    // Second pass: a default IMSI of "46099..." fails the type-1 test above because "99" gives
	    // 0, but it is returned here. A value starting with "00" is skipped.
	    if ((imsi != null) && (!imsi.startsWith("00")) && (imsi.trim().length() > 0)) {
	        return imsi;
	    }
	    if ((imsi1 != null) && (!imsi1.startsWith("00")) && (imsi1.trim().length() > 0)) {
	        return imsi1;
	    }
	    if ((imsi2 != null) && (!imsi2.startsWith("00")) && (imsi2.trim().length() > 0)) {
	        return imsi2;
	    }

	    //都获取不到时生成一个随机的IMSI
	    StringBuilder mImsi = new StringBuilder(16);
	    // Fallback: the 5-digit prefix plus 10 random digits gives 15 characters, e.g. "46002" +
	    // "0123456789". A new Random on each call means repeated calls return different values,
	    // and getOperatorType classifies every such value as 1.
	    mImsi.append("46002");

	    // generate 10 digits
	    Random rand = new Random();

	    for (int i = 0; i < 10; ++i) {
	        mImsi.append(rand.nextInt(10));
	    }

	    LogUtils.logInfo(tag, "javagetIMSI imsi=" + mImsi.toString());
	    return mImsi.toString();
	}

	/**
	 * 检测互联网网络是否可用
	 * @return true为可用，false为不可用
	 */
	boolean isNetworkConnected() {
		// Any exception from the connectivity service yields false, and a network that is still
		// connecting already counts as connected.
		boolean net_state = false;

	    try {
	    	LogUtils.logInfo(tag, "isNetworkConnected....");
	    	ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo info = mgr.getActiveNetworkInfo();
		    if (info != null && info.isConnectedOrConnecting()){
		    	net_state = true;
		   }
	    } catch (Exception e) {
	        e.printStackTrace();
	        net_state = false;
	        LogUtils.logInfo(tag, "isNetworkConnected....false");
	    }
		return net_state;
	}
	/**
	 * 获取网络类型
	 * @return 0为未知，1为wifi，2、3为移动网络（3为cmnet接入点）
	 */
	int getNetworkType() {
		// Returns 0 when there is no active network, when the network is neither Wi-Fi nor mobile,
		// or when a mobile network has empty extra info. The extra info is compared
		// case-insensitively, so "CMNET" gives 3 and any other non-empty value gives 2.
		int networkType = 0;
		
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mgr.getActiveNetworkInfo();
		if(info !=null){
			if(info.getType() == ConnectivityManager.TYPE_WIFI){//wifi
				networkType = 1;
			}else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				//移动网络
				String extraInfo = info.getExtraInfo();
				if(!TextUtils.isEmpty(extraInfo)){
					if(extraInfo.toLowerCase().equals("cmnet")){
						networkType = 3;
					}else{
						networkType = 2;
					}
				}
			}
		}
		return networkType;
	}
	
	/**
	 * Reads the slot numbers from static fields on an internal Phone class, then reads each slot's
	 * IMSI, IMEI, phone type and SIM state through hidden *Gemini methods. Slot 1 becomes the
	 * default when only it is ready, slot 2 when only it is ready, and the plain TelephonyManager
	 * values when both are ready; with neither ready the defaults stay null. Any failure, such as
	 * a missing class or method, returns the partly filled object with success false.
	 */
	SimInfo initMtkDoubleSim(Context context){
		
		LogUtils.logInfo(tag, "initMtkDoubleSim.....");
		
		mtkSim = new SimInfo();
		int slot1  = 0;
		int slot2 = 1;
		try {	
			
			Class<?> phoneClass = Class.forName("com.android.internal.telephony.Phone");
			Field fieldSlot1 = phoneClass.getField("GEMINI_SIM_1");
	        fieldSlot1.setAccessible(true);
	        slot1 = (Integer) fieldSlot1.get(null);
	        mtkSim.setSlot1(slot1);
	        
	        Field fieldSlot2 = phoneClass.getField("GEMINI_SIM_2");
	        fieldSlot2.setAccessible(true);
	        slot2 = (Integer) fieldSlot2.get(null);
	        mtkSim.setSlot2(slot2);
	        
	        
			//通过反射调用getSubscriberIdGemini获取IMSI号  
	        Method method_getSubscriberIdGemini = TelephonyManager.class.getDeclaredMethod("getSubscriberIdGemini", new Class[]{int.class});
	        mtkSim.setImsi1((String)method_getSubscriberIdGemini.invoke(telephony, slot1));
	        mtkSim.setImsi2((String)method_getSubscriberIdGemini.invoke(telephony, slot2));
	        //通过反射调用getDeviceIdGemini获取IMEI
	        Method method_getDeviceIdGemini = TelephonyManager.class.getDeclaredMethod("getDeviceIdGemini", new Class[]{int.class});
	        mtkSim.setImei1((String)method_getDeviceIdGemini.invoke(telephony, slot1));
	        mtkSim.setImei2((String)method_getDeviceIdGemini.invoke(telephony, slot2));
	        //通过反射调用getPhoneTypeGemini获取PhoneType
	        Method method_getPhoneTypeGemini = TelephonyManager.class.getDeclaredMethod("getPhoneTypeGemini", new Class[]{int.class});
	        mtkSim.setPhoneType1((Integer)method_getPhoneTypeGemini.invoke(telephony, slot1));
	        mtkSim.setPhoneType2((Integer)method_getPhoneTypeGemini.invoke(telephony, slot2));
	        //通过反射调用getSimStateGemini获取getSimState
	        Method method_getSimStateGemini = TelephonyManager.class.getDeclaredMethod("getSimStateGemini",new Class[]{int.class});
	        Object state_obj1 = method_getSimStateGemini.invoke(telephony, slot1);
	        Object state_obj2 = method_getSimStateGemini.invoke(telephony, slot2);
	        // The state goes through toString so that any numeric return type parses; a null
	        // result throws and marks the probe as failed.
	        int state_1 = Integer.valueOf(state_obj1.toString());
	        int state_2 = Integer.valueOf(state_obj2.toString());
	        LogUtils.logInfo(tag, "state_1=" + state_1);
	        LogUtils.logInfo(tag, "state_2=" + state_2);
	        LogUtils.logInfo(tag, "getImsi_1=" + mtkSim.getImsi1());
	        LogUtils.logInfo(tag, "getImsi_2=" + mtkSim.getImsi2());
	        if(state_1 == TelephonyManager.SIM_STATE_READY && state_2 != TelephonyManager.SIM_STATE_READY){
	        	mtkSim.setDefaultImsi(mtkSim.getImsi1());
	        	mtkSim.setDefaultImei(mtkSim.getImei1());
	        }
	        if(state_1 != TelephonyManager.SIM_STATE_READY && state_2 == TelephonyManager.SIM_STATE_READY){
	        	mtkSim.setDefaultImsi(mtkSim.getImsi2());
	        	mtkSim.setDefaultImei(mtkSim.getImei2());
	        }
	        if(state_1 == TelephonyManager.SIM_STATE_READY && state_2 == TelephonyManager.SIM_STATE_READY){
	        	mtkSim.setDefaultImsi(telephony.getSubscriberId());
	        	mtkSim.setDefaultImei(getImei());
	        }
	        LogUtils.logInfo(tag, "getDefault=" + mtkSim.getDefaultImsi());
		} catch (Exception e) {
			mtkSim.setSuccess(false);
			return mtkSim;
		}
		mtkSim.setSuccess(true);
		return mtkSim;
	}

	/**
	 * Uses fixed slots 0 and 1 and a "phone_msim" service object. Unlike initMtkDoubleSim it
	 * checks no SIM state: a slot counts when its IMSI is non-empty. The only filled slot becomes
	 * the default, slot 1 wins when both are filled, and with none filled the defaults stay null.
	 */
	SimInfo initQualcommDoubleSim(Context context){
		LogUtils.logInfo(tag, "initQualcommDoubleSim.....");
		qualcommSim = new SimInfo();
		qualcommSim.setSlot1(0);
		qualcommSim.setSlot2(1);
		try {
			
			Class<?> MSimTelephonyManager_class = Class.forName("android.telephony.MSimTelephonyManager");//加载MSimTelephonyManager类  
	        // If the service is absent, obj is null and invoking the methods on it throws, which
	        // is caught as a failed probe.
	        Object obj = context.getSystemService("phone_msim");//取得MSimTelephonyManager对象  
	        //获取MSimTelephonyManager类中的getDeviceId，getSubscriberId方法  
	        Method method = MSimTelephonyManager_class.getMethod("getDeviceId", int.class); 
	        Method method2 = MSimTelephonyManager_class.getMethod("getSubscriberId", int.class);  
	        
	        qualcommSim.setImei1((String)(method.invoke(obj, qualcommSim.getSlot1())));   //卡1  
	        qualcommSim.setImei2((String)(method.invoke(obj, qualcommSim.getSlot2())));   //卡2  
	        
	        qualcommSim.setImsi1((String) (method2.invoke(obj, qualcommSim.getSlot1()))); //卡1  
	        qualcommSim.setImsi2((String) (method2.invoke(obj, qualcommSim.getSlot2())));//卡2  
	        if(TextUtils.isEmpty(qualcommSim.getImsi1())&&!TextUtils.isEmpty(qualcommSim.getImsi2())){
	        	qualcommSim.setDefaultImsi(qualcommSim.getImsi2());
	        	qualcommSim.setDefaultImei(qualcommSim.getImei2());
	        }
	        if(TextUtils.isEmpty(qualcommSim.getImsi2())&&!TextUtils.isEmpty(qualcommSim.getImsi1())){
	        	qualcommSim.setDefaultImsi(qualcommSim.getImsi1());
	        	qualcommSim.setDefaultImei(qualcommSim.getImei1());
	        }
	        LogUtils.logInfo(tag, "getImei_1=" + qualcommSim.getImei1());
	        LogUtils.logInfo(tag, "getImei_2=" + qualcommSim.getImei2());
	        LogUtils.logInfo(tag, "getImsi_1=" + qualcommSim.getImsi1());
	        LogUtils.logInfo(tag, "getImsi_2=" + qualcommSim.getImsi2());
	        if(!TextUtils.isEmpty(qualcommSim.getImsi1())&&!TextUtils.isEmpty(qualcommSim.getImsi2())){
	        	qualcommSim.setDefaultImsi(qualcommSim.getImsi1());
	        	qualcommSim.setDefaultImei(qualcommSim.getImei1());
	        }
	        LogUtils.logInfo(tag, "getDefault=" + qualcommSim.getDefaultImsi());
		} catch (Exception e) {
			e.printStackTrace();
			qualcommSim.setSuccess(false);
			return qualcommSim;
		}
		qualcommSim.setSuccess(true);
		return qualcommSim;
	}
	
	/**
	 * 获取WIFI网络的IP地址
	 */
	String getWifiIpAddress(){
		//获取wifi服务  
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
        //获取当前的连接信息  
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
        int ipAddress = wifiInfo.getIpAddress();  
        return String.format("%d.%d.%d.%d",
                Integer.valueOf(ipAddress & 0xFF),
                Integer.valueOf((ipAddress >> 8 ) & 0xFF),
                Integer.valueOf((ipAddress >> 16 ) & 0xFF),
                Integer.valueOf( ipAddress >> 24 & 0xFF));  
	}
	/**
	 * 双卡双待时获取IMSI号
	 * @param context
	 */
	SimInfo initSpreadDoubleSim(Context context){
		LogUtils.logInfo(tag, "initSpreadDoubleSim.....");
		spreadSim = new SimInfo();
		try {
			Class<?> PhoneFactory_class = Class.forName("com.android.internal.telephony.PhoneFactory");
			Method getServiceName = PhoneFactory_class.getMethod("getServiceName", new Class[] { String.class, int.class });
			String service = (String) getServiceName.invoke(PhoneFactory_class, new Object[] { "phone", 1 });
			TelephonyManager telephonyManager1 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			spreadSim.setImsi1(telephonyManager1.getSubscriberId());
			spreadSim.setImei1(telephonyManager1.getDeviceId());
			spreadSim.setPhoneType1(telephonyManager1.getPhoneType());
			// A null service, or an object that is not a TelephonyManager, throws here and is
			// caught as a failed probe.
			TelephonyManager telephonyManager2 = (TelephonyManager) context.getSystemService(service);
			spreadSim.setImsi2(telephonyManager2.getSubscriberId());
			spreadSim.setImei2(telephonyManager2.getDeviceId());
			spreadSim.setPhoneType2(telephonyManager2.getPhoneType());
			if(TextUtils.isEmpty(spreadSim.getImsi1())&&!TextUtils.isEmpty(spreadSim.getImsi2())){
				spreadSim.setDefaultImsi(spreadSim.getImsi2());
				spreadSim.setDefaultImei(spreadSim.getImei2());
	        }
			if(TextUtils.isEmpty(spreadSim.getImsi2())&&!TextUtils.isEmpty(spreadSim.getImsi1())){
				spreadSim.setDefaultImsi(spreadSim.getImsi1());
				spreadSim.setDefaultImei(spreadSim.getImei1());
	        }
			LogUtils.logInfo(tag, "getImei_1=" + spreadSim.getImei1());
	        LogUtils.logInfo(tag, "getImei_2=" + spreadSim.getImei2());
			LogUtils.logInfo(tag, "getImsi_1=" + spreadSim.getImsi1());
	        LogUtils.logInfo(tag, "getImsi_2=" + spreadSim.getImsi2());
	        if(!TextUtils.isEmpty(spreadSim.getImsi2())&&!TextUtils.isEmpty(spreadSim.getImsi1())){
	        	spreadSim.setDefaultImsi(spreadSim.getImsi1());
	        	spreadSim.setDefaultImei(spreadSim.getImei1());
	        }
	        LogUtils.logInfo(tag, "getDefault=" + spreadSim.getDefaultImsi());
		} catch (Exception e) {
			spreadSim.setSuccess(false);
			return spreadSim;
		}
		spreadSim.setSuccess(true);
		return spreadSim;
	}
	/**
	 * 获取本地手机的IP
	 */
	String getLocalIpAddress(){
		try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
            {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) 
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) 
                    {
                    	String ret = inetAddress.getHostAddress().toString();
                        return ret;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
	}
	/**
	 * 根据已连接的网络类型获取不同的IP
	 */
	String getIpAddress2(){
		String ip = null;
		int type = getNetworkType();
		if(type == 1){
			ip = getWifiIpAddress();
		}else{
			ip = getLocalIpAddress();
		}
		return ip;
	}
	/**
	 * 获取UUID
	 */
	String getUuid(){
		String serial = null;

		// Concatenating with "" turns a null id into the text "null", so the hashCode calls below
		// cannot fail and missing ids still give a stable value.
		String m_szDevIDShort = "" + getImei();
		String simSerial = "" + getSimSerial();
		String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// The high 64 bits are the Android id hash, sign-extended. The low 64 bits hold the IMEI
		// hash in the top half and the SIM serial hash in the bottom half. The 0xffffffffL mask
		// matters because a negative hash such as -1 would otherwise sign-extend to all ones and
		// wipe the IMEI bits in the OR. The same inputs always give the same UUID.
		UUID uuid = new UUID(androidId.hashCode(), ((long) m_szDevIDShort.hashCode() << 32) |  (simSerial.hashCode() & 0xffffffffL));

		serial = uuid.toString();
		LogUtils.logVerbose(tag, "UUID=" + serial);
		return serial;
	}
}

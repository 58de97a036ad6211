/*
 * Resolves Configs.domain to a list of IP strings through an HTTP DNS request, caching the last
 * good answer in SharedPreferences. getIpString encrypts the domain, queries a fixed server with a
 * blocking client and decrypts the reply; getIpList runs it, stores a non-empty result, and
 * otherwise falls back to the stored string and then to Configs.ip_list. splitIpString turns the
 * decrypted text into validated addresses. The network call blocks the calling thread for up to
 * its timeout and retries.
 */
package com.loopj.android.tgahttp.httpDNS;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.tgahttp.Configs.Configs;
import com.loopj.android.http.SyncHttpClient;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Http请求，耗时操作记得开启线程
 *
 */
public class HttpDnsManager {
    private static String TAG = "HttpDnsManager";
    private static String encKey = "YOUR_ENC_KEY";
    private static String encId = "1";
    public static String dnsServer = "182.254.116.117";
    /**
     * The two %s slots take dnsServer and the encrypted domain; id is fixed to encId and ttl to 1.
     */
    private static String url = "http://%s/d?dn=%s.&id="+encId +"&ttl=1"; //id号
    public static String result = "";
    public static String SPTAG = "TGAPluginSDK";
    public static String IPString = "IPString";

    public HttpDnsManager()
    {
    }


    /**
     * Returns addresses in priority order: fresh lookup (also saved for later), then the saved
     * string, then a copy of Configs.ip_list. A failed lookup with nothing saved therefore yields
     * the configured list, never null.
     */
    public static List<String> getIpList(Context mContext) {

        String str = getIpString();
        if(!TextUtils.isEmpty(str)){
            SPSaveString(mContext,IPString,str);
        }else{
            str = SPGetString(mContext,IPString);
            if(TextUtils.isEmpty(str)){
                List<String> list = new ArrayList<>();
                list.addAll(Configs.ip_list);
                return list;
            }
        }

        return splitIpString(str);
    }

    public static String getIpString() {
        String encode = HttpDns.encrypt(Configs.domain,encKey);
        if(Configs.Debug)
            Log.e(TAG,"encode-->"+encode);
        // Cleared so a failed request does not return the previous call's response.
        result = "";
        try {
            String dns_url = String.format(url,dnsServer,encode);
            if(Configs.Debug){
                Log.e(TAG,"dns_url req url : " + dns_url);
                Log.e(TAG,"client start");
            }
            // SyncHttpClient invokes the handler on this thread before get returns, so result is
            // already set when checked below.
            SyncHttpClient client = new  SyncHttpClient ();
            // Up to 2 retries, each with a 3000 ms timeout.
            client.setMaxRetriesAndTimeout(2, 3000);
            client.get(dns_url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody != null) {
                        result = new String(responseBody, Charset.defaultCharset());
                        if(Configs.Debug)
                            Log.e(TAG,"client onSuccess responseBody : " + result);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                    if (responseBody != null)
                    {
                        if(Configs.Debug)
                            Log.e(TAG,"client onFailure responseBody : " + new String (responseBody, Charset.defaultCharset()));
                    }

                }
            });
            if(Configs.Debug)
                Log.e(TAG,"client finish");
        }catch (Exception e)
        {
            if(Configs.Debug)Log.e(TAG,"getIpString  Exception-->" +e.getMessage());
        }
        if(Configs.Debug)Log.e(TAG,"result-->" +result);
        if(!TextUtils.isEmpty(result)){
            // Trimmed so surrounding whitespace or a trailing newline does not reach decryption.
            String decode = HttpDns.decrypt(result.trim(),encKey);
            if(Configs.Debug)Log.e(TAG,"decode-->"+decode);
            return decode;
        }else{
            return "";
        }
    }

   /**
    * Only the text before the first comma is used; it is split on semicolons, and each trimmed
    * token passing isIPValidity is kept. For "a;b,c" only a and b are checked.
    */
   public static List<String> splitIpString(String str){
        List<String > list = new ArrayList<String >();
       try{
           String[] ipStringContainPort = str.split(","); //string 格式：ip1;ip2,...
           if (ipStringContainPort.length > 0) {
               String[] ipArray = ipStringContainPort[0].split(";");
               for (String ip : ipArray) {
                   if (HttpDns.isIPValidity(ip.trim()))
                   {
                       list.add(ip.trim());
                   }
               }
           }
       }catch (Exception e){
           if(Configs.Debug)
               Log.e(TAG,"解析IP地址失败");
           // Drops any partial results, e.g. when str is null and split throws, giving an empty
           // list.
           list.clear();
       }
       return list;
    }
    public static void SPSaveString(Context context,String key,String StringValue)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE); //私有数据
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器

        editor.putString(key, StringValue);

        // apply writes asynchronously, so saving does not block the lookup path.
        editor.apply();
    }

   public static String SPGetString(Context context,String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE); //私有数据
        // An absent key yields an empty string, which getIpList treats as no cache.
        return sharedPreferences.getString(key, "");
    }


}

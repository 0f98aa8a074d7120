/*
 * Wraps the server's third-party pay endpoints and a file download around one HttpRequester and
 * one FileManager. The constructor builds each endpoint URL once from PluginConfig.getServerUrl(),
 * so a server URL changed later is not seen by this instance. Each endpoint method posts the
 * caller's parameter string with the same content type and returns the requester's ResponseInfo
 * unchanged. downloadFile issues a GET with an explicit timeout value and saves the stream through
 * FileManager.
 */
package com.mellario.pay.plugin.v1181.third.network;

import android.content.Context;

import com.mellario.pay.plugin.v1181.common.config.PluginConfig;
import com.mellario.pay.plugin.v1181.common.http.HttpRequester;
import com.mellario.pay.plugin.v1181.common.util.FileManager;
import com.mellario.pay.plugin.v1181.common.util.LogTag;
import com.mellario.payment.android.model.common.ResponseInfo;

import java.io.File;
import java.io.InputStream;

public final class ThirdPayNetworkManager {
    private final String commitUrl;
    private final String indexUrl;
    private final String cardUrl;
    private final String recordShowUrl;
    private final String recordListUrl;
    private final String checkUrl;
    private final String confirmUrl;

    private FileManager fileManager;
    private HttpRequester httpRequester;

    /**
     * Paths are appended with no separator, so the configured server URL must end with a slash for
     * these to form the intended paths.
     */
    public ThirdPayNetworkManager(Context context) {
        commitUrl = PluginConfig.getServerUrl() + "third/commit.do";
        indexUrl = PluginConfig.getServerUrl() + "third/index.do";
        cardUrl = PluginConfig.getServerUrl() + "third/card.do";
        recordShowUrl = PluginConfig.getServerUrl() + "third/record/show.do";
        recordListUrl = PluginConfig.getServerUrl() + "third/record/list.do";
        checkUrl = PluginConfig.getServerUrl() + "third/check.do";
        confirmUrl = PluginConfig.getServerUrl() + "third/confirm.do";

        this.httpRequester = new HttpRequester(context);
        this.fileManager = new FileManager(context);
    }

    private static LogTag logger = LogTag.create("[ThirdPayNetworkManager]");

    /**
     * 下载文件并保存到指定路径。
     * 返回 -2 表示没有数据流，-1 表示保存失败或出错，成功返回 0。
     */
    public final int downloadFile(String downloadUrl, String savePath, String fileName) {

        ResponseInfo responseInfo = null;
        try {
            // savePath and fileName are joined directly, so savePath needs its own trailing
            // separator; String.valueOf turns a null savePath into the text "null".
            fileManager.prepareFile(new StringBuilder(String.valueOf(savePath)).append(fileName).toString());
            responseInfo = this.httpRequester.requestWithTimeout(null, "application/x-www-form-skyencoded", downloadUrl, "GET", true,
                    null, 40000);
            InputStream inputStream = responseInfo.getInputStream();
            if (inputStream == null) {
                return -2;
            }
            File file = this.fileManager.saveFile(savePath, fileName, inputStream);
            if (file == null) {
                return -1;
            }
        } catch (Exception e) {
            // Any exception, including one from a null ResponseInfo at getInputStream, maps to -1.
            return -1;
        } finally {
            // The requester is closed on every path, including the early returns, and a failure
            // while closing is dropped so it cannot change the result code.
            try {
                this.httpRequester.close();
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * No handling here: whatever request returns or throws reaches the caller unchanged, as in the
     * other endpoint methods.
     */
    public final ResponseInfo getIndex(String param) {

        return this.httpRequester.request(param, "application/x-www-form-skyencoded", indexUrl, "POST", true);
    }

    public final ResponseInfo getCard(String param) {

        return this.httpRequester.request(param, "application/x-www-form-skyencoded", cardUrl, "POST", true);
    }

    public final ResponseInfo commit(String param) {
        return this.httpRequester.request(param, "application/x-www-form-skyencoded", commitUrl, "POST", true);
    }


    public final ResponseInfo check(String param) {
       return this.httpRequester.request(param, "application/x-www-form-skyencoded", checkUrl, "POST", true);
    }
    public final ResponseInfo confirm(String param) {

        return this.httpRequester.request(param, "application/x-www-form-skyencoded", confirmUrl, "POST", true);
    }

    public final ResponseInfo getRecordDetail(String param) {
        return this.httpRequester.request(param, "application/x-www-form-skyencoded", recordShowUrl, "POST", true);
    }

    public final ResponseInfo getRecordList(String param) {

        return this.httpRequester.request(param, "application/x-www-form-skyencoded", recordListUrl, "POST", true);
    }
}

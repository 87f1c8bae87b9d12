/*
 * Pulls a user's blood sugar records from the server into the local database. synchronizedSugar
 * first runs a one-time wipe of local sugar records, guarded by a flag row. It then reads the
 * lowest and highest local ids and sends them with the user id in a POST, and the returned records
 * are inserted on a new thread. The request runs asynchronously, so the method returns before any
 * data is saved.
 */
package com.obrinor.tangmeng.util;

import android.support.annotation.Nullable;

import com.obrinor.tangmeng.bean.SynchronizedSugarInfo;
import com.obrinor.tangmeng.util.pojo.BloodSugarData;
import com.obrinor.tangmeng.util.pojo.DbConfigData;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class SynchronizedUtil {

    //解决之前更新错误存入的数据的方法
    public static void deleteWrongData(){
        String configName = "WrongSugarDeleted";
        // The DbConfigData row named WrongSugarDeleted marks the wipe as done: without that row,
        // every stored BloodSugarData row is deleted and the flag row is written, so later calls
        // skip this block.
        List<DbConfigData> dbConfigs = DbUtils.getQueryByWhere(DbConfigData.class, "ConfigName", new String[]{configName});
        if (dbConfigs.size() == 0) {
            DbUtils.deleteAll(BloodSugarData.class);
            DbUtils.insert(new DbConfigData(configName, "1"));
        }

    }

    public static void synchronizedSugar(final int userId){
        // A user id of 0 sends nothing and also skips the wipe.
        if(userId == 0){
            return;
        }

        deleteWrongData();

        //获取本地最大id,最小id
        List<BloodSugarData> dbSugars = DbUtils.getRecordsWithMinAndMaxId(BloodSugarData.class, userId);

        int minId = 0;
        // Entry 0 is read as the lowest-id record and entry 1 as the highest; a null entry leaves
        // that bound at 0.
        if (dbSugars.get(0) != null) minId = dbSugars.get(0).getId();
        int maxId = 0;
        if (dbSugars.get(1) != null) maxId = dbSugars.get(1).getId();

        //同步新插入的数据
        OkHttpUtils.post("http://www.sugar-sync.example:8100/api/BloodSugar/SynchronizeS2A?" +
                "userId=" + userId + "&minId=" + minId + "&maxId=" + maxId)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, final String s, Request request, @Nullable Response response) {

                        Gson gson = new Gson();
                        SynchronizedSugarInfo backData = gson.fromJson(s, SynchronizedSugarInfo.class);
                        // Only code 0 counts as success; any other code, or an empty list, saves
                        // nothing.
                        if(backData.getCode() == 0){
                            final List<BloodSugarData> data = backData.getData();
                            if(data.size() == 0){
                                return;
                            }

                            //把同步的数据保存进本地
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (BloodSugarData sugar : data) {
                                        //截取时间为前5位、日期为前10位
                                        sugar.setTime(sugar.getTime().substring(0,5));
                                        sugar.setDateTime(sugar.getDateTime().substring(0,10));
                                        DbUtils.insert(sugar);
                                    }
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                    }
                });
    }
}

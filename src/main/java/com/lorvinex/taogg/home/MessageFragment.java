/*
 * Shows the message list and keeps it up to date. initialize loads the full list with type
 * TYPE_INIT. After that, each time the fragment becomes the visible page, setMenuVisibility sends
 * a TYPE_FRESH request. The shared type field tells the response callback which mode to apply.
 * lists is the same list the adapter displays, so changing it and calling notifyDataSetChanged
 * updates the screen. Tapping a row opens its link through InvokeControler.
 */
package com.lorvinex.taogg.home;

import android.net.Uri;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.entity.MessageListData;
import com.lorvinex.taogg.utils.InvokeControler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MessageFragment extends BaseMainFragment {




    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    public static MessageFragment newInstance(){
        return new MessageFragment();
    }

    @Override
    protected void initialize() {
        type = TYPE_INIT;
        request();
    }

    private void request() {

        GoodsHttpManager.getInstance().getMessageList(type, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                MessageListData messageListData = (MessageListData) response;
                if(messageListData.getS() != 1){
                    showMessage(messageListData.getErr_str());
                    return;
                }
                // type is read when the reply arrives. An init reply replaces the whole list.
                if(type == TYPE_INIT){
                    lists.clear();
                    lists.addAll(messageListData.d.data);
                    adapter.notifyDataSetChanged();
                }else if(type == TYPE_FRESH){
                    try{
                        // Entries are matched by module_name only. A refreshed entry whose module
                        // is not already in lists is not added, and an empty reply leaves the list
                        // unchanged.
                        if(messageListData.d.data.size()>0){

                            // merge refreshed fields into the existing entry of the same module
                            for(MessageListData.MessageInfo newMessageInfo : messageListData.d.data){
                                JSONObject newJson = new JSONObject(MessageListData.MessageInfo.tojson(newMessageInfo));
                                for(MessageListData.MessageInfo messageInfo : lists){
                                    if(newMessageInfo.module_name.equals(messageInfo.module_name)){
                                        JSONObject json = new JSONObject(MessageListData.MessageInfo.tojson(messageInfo));
                                        try {
                                            Iterator<String> it = newJson.keys();
                                            while (it.hasNext()) {
                                                String key = String.valueOf(it.next());
                                                // Every value is copied as its string form, so a
                                                // number 3 is written as "3" before the JSON is
                                                // turned back into a MessageInfo. Keys missing from
                                                // the refreshed entry keep their old values.
                                                String value = String.valueOf(newJson.get(key));
                                                json.put(key, value);
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        // set replaces an element without changing the list size,
                                        // so the enhanced for loop over lists can carry on.
                                        lists.set(lists.indexOf(messageInfo), MessageListData.MessageInfo.toMessageInfo(json.toString()));
                                    }
                                }
                            }
                            debugError(lists);
                            adapter.notifyDataSetChanged();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    RecyclerView recyclerView;
    MessageFragmentAdapter adapter;
    List<MessageListData.MessageInfo> lists = new ArrayList<>();

    public static final int TYPE_INIT = 1;
    public static final int TYPE_FRESH = 2;
    /**
     * Holds either TYPE_INIT or TYPE_FRESH. It is set before each request() and read by that
     * request's callback.
     */
    int type;

    /**
     * Stays false until the page first becomes visible. That first visibility only sets it, so the
     * initial load is not repeated; later visibilities refresh.
     */
    boolean isInit;

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity,LinearLayoutManager.VERTICAL,false));
        adapter = new MessageFragmentAdapter(baseActivity,lists);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // adapter.getItem reads from lists, so position indexes the entry shown in that
                // row.
                Uri uri = Uri.parse(adapter.getItem(position).link);
                InvokeControler.InvokeTTKVOD(baseActivity,uri,false);
            }
        });
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if(menuVisible){
            if(!isInit){
                isInit = true;
            }else{
                if(isInit){
                    type = TYPE_FRESH;
                    request();
                }
            }
        }
    }

}

/*
 * Edits the guide's hobby list, capped at four entries, and saves it. Current hobbies are parsed
 * from the guide's JSON and shown in a horizontal list, where each row has a delete icon. New
 * entries come from a tag cloud of fixed suggestions or from a text field opened by the plus
 * button. Every add path checks the cap of four. The title button posts the list to the server as
 * a JSON array. When the server returns code 1, the list goes back to the calling activity and the
 * screen closes.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.Guide;
import com.soltevo.findtour.guider.guider.bean.Tag;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;
import com.soltevo.findtour.guider.guider.view.TagCloudView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInterestModeView  implements BaseModelView,View.OnClickListener {

    private BaseActivity baseActivity;

    private Guide user;

    private Button rtbutton;

    private RecyclerView now;

    private TagCloudView tagCloudView;

    public FrameLayout plus;

    public Button finish;

    public EditText hobby;

    private LoadingDialog loadingDialog;

    /**
     * Suggestion labels, each with a "+ " prefix. tagList is built from these and is the list the
     * tag cloud actually shows.
     */
    private List<String> morelist=new ArrayList<>();
    /**
     * Current hobbies without prefixes, capped at four. Both adapters and the save request read
     * this list.
     */
    private List<String> nowlist=new ArrayList<>();

    private List<Tag> tagList=new ArrayList<>();

    private NowRecycleAdapter nowRecycleAdapter;


    public MyInterestModeView(BaseActivity baseActivity, Guide user, Button rtbutton) {
        this.baseActivity = baseActivity;
        this.rtbutton = rtbutton;
        this.user = user;
    }

    @Override
    public void findViewByIds() {
        // Created here rather than in initView because the title button listener below uses it.
        loadingDialog=new LoadingDialog(baseActivity);
        now=(RecyclerView)baseActivity.findViewById(R.id.interest_now);
        tagCloudView=(TagCloudView)baseActivity.findViewById(R.id.interest_more);
        plus=(FrameLayout)baseActivity.findViewById(R.id.interest_plus);
        plus.setOnClickListener(this);
        finish=(Button)baseActivity.findViewById(R.id.interest_finish);
        finish.setOnClickListener(this);
        hobby=(EditText)baseActivity.findViewById(R.id.interest_edit);
        rtbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list is rejected with a toast. Otherwise the guide id and the list are
                // sent, with the list serialized by Gson, for example as ["摄影","音乐"].
                if (nowlist.size()!=0){
                    loadingDialog.show();
                    Gson gson=new Gson();
                    Map<String,String> parmas=new HashMap<>();
                    parmas.put("gid",user.getId());
                    parmas.put("hobby",gson.toJson(nowlist));
                    OkUtiles.stringcallbackutils("https://api.tourguide.example/api/guide/editGuide.do", parmas, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            loadingDialog.dismiss();
                            ToastUtil.showToast(baseActivity,"修改失败",true);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            OakLog.d(response);
                            loadingDialog.dismiss();
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                int code=jsonObject.getInt("code");
                                // Only code 1 counts as success. Any other code just closes the
                                // dialog, and the screen stays open.
                                if (code==1){
                                    ToastUtil.showToast(baseActivity,"修改成功",true);
                                    Intent intent=new Intent();
                                    // nowlist is created as an ArrayList, so this cast holds.
                                    intent.putStringArrayListExtra("interest", (ArrayList<String>) nowlist);
                                    // The caller reads the new list from the "interest" extra.
                                    baseActivity.setResult(Activity.RESULT_OK,intent);
                                    baseActivity.finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else {
                    ToastUtil.showToast(baseActivity,"请选择爱好",true);
                }
            }
        });

    }

    @Override
    public void initView() {
        LinearLayoutManager layoutManager=new LinearLayoutManager(baseActivity,LinearLayoutManager.HORIZONTAL,false);
        now.setLayoutManager(layoutManager);
        nowRecycleAdapter=new NowRecycleAdapter();
        now.setAdapter(nowRecycleAdapter);
        try {
            // Reads the stored hobbies as a JSON array of strings. If parsing fails partway, the
            // entries read before the error stay in the list.
            JSONArray jsonArray=new JSONArray(user.getHobby());
            for (int j=0;j<jsonArray.length();j++){
                nowlist.add(jsonArray.getString(j));
                nowRecycleAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Fixed suggestions. Each label keeps its "+ " prefix, which the tag click handler strips.
        morelist.add("+ 美术达人");
        morelist.add("+ 历史讲解");
        morelist.add("+ 摄影");
        morelist.add("+ 时尚达人");
        morelist.add("+ 动漫");
        morelist.add("+ 吃货");
        morelist.add("+ 音乐");
        morelist.add("+ 健身");
        morelist.add("+ 王者荣耀");
        for (String s:morelist){
            Tag tag=new Tag();
            tag.name=s;
            tagList.add(tag);
        }
        // The tag cloud shows tagList, and click positions index into tagList, not into morelist.
        tagCloudView.setTags(tagList);
        tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                if (nowlist.size()<4){
                    // Suggestion labels start with "+ ", and substring(2) drops it, so "+ 摄影" is
                    // stored as "摄影". The tag is then removed from tagList and the cloud is reset.
                    // This keeps click positions aligned with tagList and stops a suggestion from
                    // being added twice.
                    nowlist.add(tagList.get(position).name.substring(2,tagList.get(position).name.length()));
                    tagList.remove(position);
                    nowRecycleAdapter.notifyDataSetChanged();
                    tagCloudView.setTags(tagList);
                }else {
                    ToastUtil.showToast(baseActivity,"最多添加四个哦",true);
                }
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.interest_plus:
                // Below the cap, this swaps the plus button for the text field and the finish
                // button and focuses the field. At the cap it only shows a toast.
                if (nowlist.size()<4){
                    hobby.setText("");
                    plus.setVisibility(View.INVISIBLE);
                    finish.setVisibility(View.VISIBLE);
                    hobby.setVisibility(View.VISIBLE);
                    hobby.setFocusable(true);
                    hobby.setFocusableInTouchMode(true);
                    hobby.requestFocus();
                }else {
                    ToastUtil.showToast(baseActivity,"最多添加四个哦",true);
                }
                break;
            case R.id.interest_finish:
                // Empty input is rejected, and so is a fifth hobby. Anything else is added exactly
                // as typed, with no trimming or duplicate check.
                if (nowlist.size()>=4){
                    ToastUtil.showToast(baseActivity,"最多添加四个哦",true);
                }else if (hobby.getText().length()!=0){
                    nowlist.add(hobby.getText().toString());
                    nowRecycleAdapter.notifyDataSetChanged();
                    plus.setVisibility(View.VISIBLE);
                    finish.setVisibility(View.INVISIBLE);
                    hobby.setVisibility(View.INVISIBLE);
                }else {
                    ToastUtil.showToast(baseActivity,"请输入字符",true);
                }
                break;
        }
    }

    /**
     * Binds nowlist to the horizontal list. The delete icon removes the entry at the position
     * captured when the row was bound, then redraws every row so each row gets a fresh position.
     */
    public class NowRecycleAdapter extends RecyclerView.Adapter
    {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NowViewHolder(LayoutInflater.from(baseActivity).inflate(R.layout.interest_now,parent,false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((NowViewHolder)holder).textView.setText(nowlist.get(position));
            ((NowViewHolder)holder).shanchu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nowlist.remove(position);
                    nowRecycleAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return nowlist.size();
        }

        public class NowViewHolder extends RecyclerView.ViewHolder{
            private  TextView textView;
            private ImageView shanchu;
            public NowViewHolder(View itemView) {
                super(itemView);
                textView=(TextView)itemView.findViewById(R.id.now_text);
                shanchu=(ImageView)itemView.findViewById(R.id.interest_shanchu);
            }
        }





    }


    /**
     * Binds morelist to rows and stores each row's position in the text view's tag for the click
     * handler. A click copies the label into nowlist with its "+ " prefix still on, unlike the tag
     * cloud path.
     */
    public class MoreRecycleAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MoreViewHolder(LayoutInflater.from(baseActivity).inflate(R.layout.interest_more,parent,false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((MoreViewHolder)holder).textView.setText(morelist.get(position));
            ((MoreViewHolder)holder).textView.setOnClickListener(this);
            ((MoreViewHolder)holder).textView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return morelist.size();
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.more_text:
                    if (nowlist.size()<4){
                        nowlist.add(morelist.get((int)view.getTag()));
                        // remove(Object) drops the first label equal to the clicked text, so the
                        // other positions in morelist shift down by one.
                        morelist.remove(morelist.get((int)view.getTag()));
                        nowRecycleAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtil.showToast(baseActivity,"最多选择四个哦",true);
                    }
                    break;
            }

        }

    }

    /**
     * Holds the single text view of a suggestion row, which MoreRecycleAdapter fills and makes
     * clickable.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder{
        private  TextView textView;
        public MoreViewHolder(View itemView) {
            super(itemView);
            textView=(TextView) itemView.findViewById(R.id.more_text);
        }
    }

}

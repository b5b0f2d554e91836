/*
 * Edits the guide's own profile screen. All setup happens in findViewByIds, while initView,
 * initData and OnSelected are empty. That method binds views from the activity, fills them from
 * the Guide object, shows languages and hobbies in two horizontal lists, and wires the save
 * button. Saving sends the signature, languages, guide id and self-introduction to the server. On
 * code 1 it finishes the activity with RESULT_OK. Tapping the interest row opens
 * MyInterestActivity for a result.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.MyInterestActivity;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.Guide;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.utils.XCRoundImageView;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;
import com.soltevo.findtour.guider.guider.view.SelectPicturePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonSetModelView implements BaseModelView, View.OnClickListener, SelectPicturePopupWindow.OnSelectedListener {
    private BaseActivity baseActivity;
    private TextView price, address;
    private EditText introduce;
    private LinearLayout interest;
    private TextView age, birth;
    private EditText sign;
    private TextView name;
    private RecyclerView interest_recy, lange_recycle;
    private XCRoundImageView user_head;
    private Guide user;
    private LoadingDialog loadingDialog;
    /**
     * Held by reference from the caller. The language list shows this list and saving encodes it
     * as JSON.
     */
    public List<String> langelist;
    /**
     * Hobby names parsed from the guide's hobby JSON string. They are shown in the interest list.
     */
    public List<String> nowlist = new ArrayList<String>();
    public NowRecycleAdapter langeAdapter, nowRecycleAdapter;
    Button rightbutton;

    public PersonSetModelView(BaseActivity baseActivity, Guide user, List<String> langelist, Button rightbutton){
        this.baseActivity = baseActivity;
        this.user = user;
        this.langelist = langelist;
        this.rightbutton = rightbutton;
    }

    @Override
    public void findViewByIds() {
        user_head = (XCRoundImageView) baseActivity.findViewById(R.id.user_head);
        age = (TextView) baseActivity.findViewById(R.id.person_age);
        birth = (TextView) baseActivity.findViewById(R.id.person_birth);
        address = (TextView) baseActivity.findViewById(R.id.person_address);
        price = (TextView) baseActivity.findViewById(R.id.person_price);
        name = (TextView) baseActivity.findViewById(R.id.user_name);
        introduce = (EditText) baseActivity.findViewById(R.id.person_introduce);
        interest = (LinearLayout) baseActivity.findViewById(R.id.myinterest);
        interest_recy = (RecyclerView) baseActivity.findViewById(R.id.interest_recycle);
        lange_recycle = (RecyclerView) baseActivity.findViewById(R.id.langev_recycle);
        // The adapters are created before nowlist is filled. The list is filled later in this same
        // method, before the first layout reads it.
        nowRecycleAdapter = new NowRecycleAdapter(nowlist);
        langeAdapter = new NowRecycleAdapter(langelist);
        loadingDialog = new LoadingDialog(baseActivity);
        sign = (EditText) baseActivity.findViewById(R.id.person_sign);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView.LayoutManager langeManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false);
        lange_recycle.setAdapter(langeAdapter);
        lange_recycle.setLayoutManager(langeManager);
        interest_recy.setLayoutManager(layoutManager);
        interest_recy.setAdapter(nowRecycleAdapter);
        String hobby = user.getHobby();
        rightbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty signature blocks saving and shows a toast; nothing is sent.
                if (sign.getText().length() == 0) {
                    ToastUtil.showToast(baseActivity, "请填写个性签名", true);
                } else {
                    loadingDialog.show();
                    Map<String, String> map = new HashMap<String, String>();
                    String lan = null;
                    // Languages are sent only when the list is non-null, as a JSON array; for
                    // example ["English","French"] becomes the string ["English","French"].
                    if (langelist!=null) {
                        Gson gson = new Gson();
                        lan= gson.toJson(langelist);
                    }
                    map.put("signature", sign.getText().toString());
                    if (lan!=null) {
                        map.put("language", lan);
                    }
                    map.put("gid", user.getId());
                    map.put("selfinfo", introduce.getText().toString());
                    OkUtiles.stringcallbackutils("https://api.guideapp.example/api/guide/editGuide.do", map, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network failure only closes the dialog and logs; the user sees no
                            // message.
                            OakLog.d(e.getMessage() + "---");
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            OakLog.d(response);
                            loadingDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                // Code 1 returns RESULT_OK to the caller and closes the screen.
                                // Any other code shows the server's msg. A malformed response is
                                // only printed, and the dialog is already dismissed.
                                if (code == 1) {
                                    ToastUtil.showToast(baseActivity, "保存成功", true);
                                    Intent intent = new Intent();
                                    baseActivity.setResult(Activity.RESULT_OK, intent);
                                    baseActivity.finish();
                                } else {
                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(baseActivity, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        });
        // hobby must be a JSON array of strings. For example, ["hiking","food"] adds two entries.
        // A parse failure is only printed, and nowlist keeps any entries added before it.
        try {
            JSONArray jsonArray = new JSONArray(hobby);
            for (int i = 0; i < jsonArray.length(); i++) {
                nowlist.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        interest.setOnClickListener(this);
        user_head.setOnClickListener(this);
        // An empty portrait skips loading. Otherwise Glide decodes the image as a Bitmap and sets
        // it directly on the round head view.
        if (!"".equals(user.getPortrait())) {
            Glide.with(baseActivity).load(user.getPortrait()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    user_head.setImageBitmap(resource);
                }
            });
        }
        if (!"".equals(user.getName())) {
            name.setText(user.getName());
        }
        if (!"".equals(user.getAge())) {
            age.setText(user.getAge());
        }
        if (!"".equals(user.getCard())&&user.getCard()!=null){
            // A 15-digit number has a two-digit 19xx year.
            String card = user.getCard().length()==15 ? user.getCard().substring(0,6)+"19"+user.getCard().substring(6) : user.getCard();
            // After expansion, characters 6–9 are the year and 10–11 the month. For example,
            // "1990" and "07" display as 1990年07月. The card must be at least 12 characters long.
            String year = card.substring(6,10);
            String month = card.substring(10,12);
            birth.setText(year+"年"+month+"月");
        }
        if (!"".equals(user.getServicecity())&&user.getServicecity()!=null){
            address.setText(user.getServicecity());
        }
        if (!"".equals(user.getPrice())&&user.getPrice()!=null){
            // The price must be an integer string. For example, "300" displays as ￥300.
            int pr = Integer.parseInt(user.getPrice());
            price.setText("￥"+pr);
        }
        if (!"".equals(user.getSignature())) {
            sign.setText(user.getSignature());
        }
        if (!"".equals(user.getSelfinfo())) {
            introduce.setText(user.getSelfinfo());
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the interest row has a case here. Request code 4 lets the activity recognise the
        // result when MyInterestActivity returns.
        switch (v.getId()) {
            case R.id.myinterest:
                Intent intent = new Intent(baseActivity, MyInterestActivity.class);
                intent.putExtra("user", user);
                baseActivity.startActivityForResult(intent, 4);
                break;
        }
    }

    @Override
    public void OnSelected(View v, int position, int type) {

    }

    /**
     * Shows a list of strings with the row's delete icon always hidden. It reads the list it was
     * given by reference, so later changes to that list appear after a notify. It inflates rows
     * with the outer activity.
     */
    public class NowRecycleAdapter extends RecyclerView.Adapter {
        private List<String> list;

        public NowRecycleAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NowViewHolder(LayoutInflater.from(baseActivity).inflate(R.layout.interest_now, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((NowViewHolder) holder).textView.setText(list.get(position));
            ((NowViewHolder) holder).shanchu.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class NowViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            private ImageView shanchu;

            /**
             * Looks up the text and delete-icon views once per row, so binding does not search the
             * layout again.
             */
            public NowViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.now_text);
                shanchu = (ImageView) itemView.findViewById(R.id.interest_shanchu);
            }
        }
    }

}

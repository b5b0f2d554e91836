package com.soltevo.findtour.guider.guider.redpacket;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.bean.RedPacket;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders the custom TestMessage red-packet bubbles in the chat and handles taps on them. bindView
 * picks a background by message direction and shows the title from the extra JSON. A tap parses
 * the rid and title, shows a LoadingDialog and posts the rid with the stored token to
 * whereRedPackage. The reply code decides how an OpenRedDialog is built or whether a toast
 * appears. The context, loadingDialog and packagenum fields are shared by every bubble this
 * provider draws.
 */
@ProviderTag(messageContent = TestMessage.class, showReadState = true)
public class TestMessageProvider extends IContainerItemProvider.MessageProvider<TestMessage> {

    private static final String TAG = "TestMessageItemProvider";
    /**
     * Set in newView from the latest inflation and used for the toasts shown in the callbacks.
     */
    private Context context;
    /**
     * Replaced on each tap; callbacks dismiss whichever dialog the field holds when the reply
     * arrives.
     */
    private LoadingDialog loadingDialog;

    /**
     * Written on each tap and read from the field by the reply callback rather than captured per
     * tap.
     */
    private String packagenum;

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent; the view is returned for the chat list to attach.
        View result = LayoutInflater.from(context).inflate(R.layout.testmessage,null);

        this.context = context;

        ViewHolder holder = new ViewHolder();
        holder.message = (RelativeLayout) result.findViewById(R.id.hongbao_rela);
        holder.gongxi = (TextView) result.findViewById(R.id.gongxi);
        result.setTag(holder);

        return result;
    }

    @Override
    public void bindView(View view, int i, TestMessage testMessage, UIMessage message) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // Sent messages use hongbaobg and received ones hongbaobg1.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的

            holder.message.setBackgroundResource(R.mipmap.hongbaobg);
        } else {
            holder.message.setBackgroundResource(R.mipmap.hongbaobg1);
        }

        // The extra must be JSON with a title key. On a parse failure the error is only printed,
        // and a recycled view keeps its previous title.
        String extra = testMessage.getExtra();
        OakLog.d("------" + extra);
        try {
            JSONObject jsonObject = new JSONObject(extra);
            String title = jsonObject.getString("title");
            holder.gongxi.setText(title);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public Spannable getContentSummary(TestMessage testMessage) {
        String content = null;
        if (testMessage != null && (content = testMessage.getContent()) != null) {
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(AndroidEmoji.ensure(content));
        }
        return null;
    }

    @Override
    public void onItemClick(final View view, int i, TestMessage testMessage, UIMessage message) {

        OakLog.d(packagenum + "-----");

        String extra = testMessage.getExtra();
        OakLog.d("1------" + extra);

        // Dismissed on every reply, on a network error and on either JSON error.
        loadingDialog = new LoadingDialog(view.getContext());
        loadingDialog.show();

        Map<String,Object> map = new HashMap<String,Object>();

        // A missing rid or title key throws here, and the outer catch then dismisses the loading
        // dialog and shows the parse-error toast.
        try {
            JSONObject jsonObject = new JSONObject(extra);
           packagenum = jsonObject.getString("rid");


            final String title = jsonObject.getString("title");
            String token = PreferencesUtils.getString(view.getContext(), "token");

            map.put("rid", packagenum);
            map.put("token", token);
            OkUtiles.stringcallbackutils("https://api.tour-guide.example/api/guide/whereRedPackage.do", map, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(context,"网络连接错误",true);
                }

                @Override
                public void onResponse(String response, int id) {
                    OakLog.d(response);
                    try {
                        Gson gson = new Gson();
                        JSONObject reply = new JSONObject(response);
                        int code = reply.getInt("code");
                        // Code 3 builds a claimable dialog and code 1 a claimed one, both from
                        // rs[0].redpackage gname and gportrait. Code 5 reads gname and gportrait
                        // directly from rs[0], passes an empty RedPacket and makes the dialog
                        // claimable. Any other code toasts msg.
                        if (code ==3) {
                            RedPacket redPacket = gson.fromJson(response, RedPacket.class);
                            OpenRedDialog openRedDialog = new OpenRedDialog(view.getContext(), packagenum, title, redPacket.getRs().get(0).getRedpackage().getGname(), redPacket.getRs().get(0).getRedpackage().getGportrait(), true, redPacket);
                            openRedDialog.show();

                            loadingDialog.dismiss();
                        }else if (code == 1){
                            RedPacket redPacket = gson.fromJson(response, RedPacket.class);
                            OpenRedDialog openRedDialog = new OpenRedDialog(view.getContext(), packagenum, title, redPacket.getRs().get(0).getRedpackage().getGname(), redPacket.getRs().get(0).getRedpackage().getGportrait(),false, redPacket);
                            openRedDialog.show();
                            loadingDialog.dismiss();
                        }else if (code == 5){
                            JSONArray jsonArray = reply.getJSONArray("rs");
                            JSONObject record = jsonArray.getJSONObject(0);
                            String gname = record.getString("gname");
                            String gportrait = record.getString("gportrait");

                            OpenRedDialog openRedDialog = new OpenRedDialog(view.getContext(), packagenum, title, gname, gportrait,true, new RedPacket());
                            openRedDialog.show();
                            loadingDialog.dismiss();
                        }else {
                            loadingDialog.dismiss();
                            ToastUtil.showToast(context,reply.getString("msg"),true);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                        ToastUtil.showToast(context,"解析错误",true);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            ToastUtil.showToast(context,"解析错误",true);
        }



    }

    /**
     * Long presses do nothing for these bubbles.
     */
    @Override
    public void onItemLongClick(View view, int i, TestMessage testMessage, UIMessage message) {

    }

    /**
     * The reply always dismisses the loading dialog. Code 1 reads token, portrait and name without
     * keeping them, and other codes toast msg. rs is fetched before the code check, so a reply
     * without an rs object goes to the catch and shows no toast.
     */
    public void findUserById(String token, final Context context, final String title, final boolean canlingqu){
        Map<String,Object> params = new HashMap<>();
        params.put("utoken",token);
        OkUtiles.stringcallbackutils("https://api.tour-guide.example/api/tourist/getTouristInfo.do", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.dismiss();
                ToastUtil.showToast(context,"网络连接错误",true);
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response + "==");
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject rs = jsonObject.getJSONObject("rs");
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 1){
                        rs.getString("token");
                        rs.getString("portrait");
                        rs.getString("name");
                    }else {
                        ToastUtil.showToast(context,msg,true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created in newView and stored as the view's tag so bindView can reach the inflated children;
     * longClick is not read here.
     */
    private static class ViewHolder {

        RelativeLayout message;

        TextView gongxi;

        boolean longClick;
    }

}

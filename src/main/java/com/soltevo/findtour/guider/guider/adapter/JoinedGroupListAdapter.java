/*
 * Lists the chat groups the user has joined, showing each group's name, banner and description
 * with the join button hidden. Tapping a row, once CheckStatus.ifpass approves, registers the
 * current user's name and avatar from preferences with RongIM, requests the group's members via
 * refreshgroup, joins the group and opens its group chat. refreshgroup asks the server for the
 * members and, on a success code, puts each into RongIM's user info cache and installs a members
 * provider that returns that list.
 */
package com.soltevo.findtour.guider.guider.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.bean.Group;
import com.soltevo.findtour.guider.guider.utils.CheckStatus;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinedGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    Context context;
    List<Group> generics;
    public int joinedSize=-1;

    public JoinedGroupListAdapter(Context context, List<Group> generics) {
        this.context = context;
        this.generics = generics;
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void refresh(List<Group> groups) {
        generics = groups;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_group_list_item, parent, false);
            holder = new GenericViewHolder(v);
        }
        return holder;
    }

    private Group getItem(int position) {
        return generics.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GenericViewHolder) {
            final Group currentItem = getItem(position);
            GenericViewHolder genericViewHolder = (GenericViewHolder) holder;
            genericViewHolder.textName.setText(currentItem.groupname);
            // An empty or null banner cancels any load still pending on this recycled image view
            // before setting the default avatar, so a late image from an earlier row cannot land
            // on it.
            String touxiang = currentItem.banner;
            if (touxiang != null && !touxiang.isEmpty()) {
                Picasso.with(context)
                        .load(touxiang)
                        .error(R.mipmap.homeavator)
                        .fit()
                        .centerCrop()
                        .into(genericViewHolder.touxiangImg);
            } else {
                Picasso.with(context).cancelRequest(genericViewHolder.touxiangImg);
                genericViewHolder.touxiangImg.setImageResource(R.mipmap.homeavator);
            }
            genericViewHolder.introText.setText(currentItem.description);
            // Joined groups need no join button, so it is hidden on every bind.
            genericViewHolder.joinBtn.setVisibility(View.GONE);
            genericViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (CheckStatus.ifpass(context)){
                                // Both values come from preferences; if either is null the RongIM
                                // setup and join are skipped, but the group chat below still
                                // opens.
                                String touxiang = PreferencesUtils.getString(context,"touxiang");
                                String name=PreferencesUtils.getString(context,"name");
                                if (name!=null&&touxiang!=null){
                                    OakLog.e("conversion:"+ RongIM.getInstance().getCurrentUserId() +"--");
                                    final UserInfo userInfo = new UserInfo(RongIM.getInstance().getCurrentUserId(), name, Uri.parse(touxiang));

                                    // The provider returns the current user's info for that user's
                                    // id. The second argument asks RongIM to cache what it returns.
                                    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                                        @Override
                                        public UserInfo getUserInfo(String userId) {
                                            return userId.equals(userInfo.getUserId()) ? userInfo : null;
                                        }
                                    }, true);
                                    // Requests the group's members; the reply is handled in
                                    // refreshgroup's callback.
                                    refreshgroup(currentItem.groupid);
                                    RongIM.getInstance().setCurrentUserInfo(userInfo);
                                    RongIM.getInstance().refreshUserInfoCache(userInfo);

                                    // Asks RongIM to attach the current user info to outgoing
                                    // messages.
                                    RongIM.getInstance().setMessageAttachedUserInfo(true);

                                    // Errors from joining are only logged and success does
                                    // nothing; the chat is opened below whether or not the join
                                    // succeeded.
                                    RongIM.getInstance().joinGroup(currentItem.groupid, currentItem.groupname, new RongIMClient.OperationCallback() {

        @Override
        public void onSuccess() {

        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {
                                            OakLog.d(errorCode + "------");

                                        }
                                    });
                                }
                                OakLog.d(currentItem.groupid+"group" );
                                // Runs whenever the status check passes, even when the name or
                                // avatar was missing.
                                RongIM.getInstance().startGroupChat(context, currentItem.groupid, currentItem.groupname);
                            }
                        }
                    });
        }
    }

    /**
     * Posts the group id as the only form field. The callback expects JSON with a code and, when
     * code is 1, an array rs whose entries hold token, name and portrait.
     */
    public void refreshgroup(String groupid){
        Map<String,String>map= new HashMap<>();
        map.put("groupid",groupid);

        OkUtiles.stringcallbackutils("https://api.guideapp.example/api/guide/getGuideGroupUserIdInfo.do", map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                OakLog.d(e.getMessage()+"---------");
            }

            @Override
            public void onResponse(String response, int requestId) {
                OakLog.d("conversition:"+response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int code=jsonObject.getInt("code");
                    // Any other code leaves the RongIM providers and cache untouched.
                    if (code==1){
                        JSONArray jsonArray=jsonObject.getJSONArray("rs");
                        final List<UserInfo>userInfos=new ArrayList<>();
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject member=jsonArray.getJSONObject(i);
                            // The token field is used as the RongIM user id.
                            final String id=member.getString("token");
                            final String name=member.getString("name");
                            final String url=member.getString("portrait");
                            // Each pass replaces the global provider, so after the loop only the
                            // last member's provider is registered, answering for that member. Each
                            // member is still put into the cache on the next line.
                            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                                @Override
                                public UserInfo getUserInfo(String userId) {
                                    return userId.equals(id) ? new UserInfo(id,name, Uri.parse(url)) : null;
                                }
                            }, true);
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(id,name,Uri.parse(url)));
                            userInfos.add(new UserInfo(id,name,Uri.parse(url)));
                        }
                        // The provider ignores the groupId it is asked about and always returns
                        // this fetch's list, so the last group fetched answers for all groups.
                        RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
                            @Override
                            public void getGroupMembers(String groupId, RongIM.IGroupMemberCallback callback) {
                                callback.onGetGroupMembersResult(userInfos);

                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        return position == generics.size() + 1;
    }

    @Override
    public int getItemCount() {
        return generics.size();
    }

    class GenericViewHolder extends RecyclerView.ViewHolder {
        TextView textName, joinBtn;
        TextView introText;
        CircleImageView touxiangImg;
        RelativeLayout itemLayout;

        public GenericViewHolder(View itemView) {
            super(itemView);
            textName = (TextView) itemView.findViewById(R.id.adapter_group_name);
            touxiangImg = (CircleImageView) itemView.findViewById(R.id.adapter_group_img);
            introText = (TextView) itemView.findViewById(R.id.adapter_group_intro);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.adapter_group_layout);
            joinBtn = (TextView) itemView.findViewById(R.id.adapter_group_join_btn);
        }
    }
}

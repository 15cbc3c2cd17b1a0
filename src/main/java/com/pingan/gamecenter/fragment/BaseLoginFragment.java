/*
 * Base for the native login screens: subclasses supply a layout id, a title and a right-view mode,
 * and the final onCreateView inflates the layout, pushes the title and right-view visibility to
 * the host NativeLoginActivity, then calls initViews before setupViews. onAttach captures the
 * host, so subclasses can use the activity field from onCreateView on. The class also builds
 * footer items from channel data and the static serverIds/serverNames in LoginRequestUtil, and
 * turns a session id into a URL handed to the activity.
 */
package com.pingan.gamecenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pingan.gamecenter.NativeLoginActivity;
import com.pingan.gamecenter.R;
import com.pingan.gamecenter.entry.ChannelEntry;
import com.pingan.gamecenter.entry.FooterItem;
import com.pingan.gamecenter.entry.ServerInfoEntry;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:原生登录界面fragment的基类，做共用部分的抽取
 */
public abstract class BaseLoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is available
     * from initViews on.
     */
    protected NativeLoginActivity activity;

    /**
     * Layout root inflated in onCreateView; findView and the subclasses' initViews look their
     * views up in it.
     */
    protected View rootView;

    public enum RightViewType {
        TEXT,
        BUTTON,
        NONE,
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void setupViews();

    /**
     * Unchecked cast to whatever type the caller assigns it to, so a wrong type fails with a
     * ClassCastException at the call site.
     */
    protected <T> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    /** 获取title资源的String */
    public abstract String getTitle();

    /** 根据页面类型显示Titlebar的右侧文字按钮和按钮 */
    public abstract RightViewType getRightViewType();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast on any other host, because the title, right-view and loading calls are
        // NativeLoginActivity methods.
        if (context instanceof NativeLoginActivity) {
            activity = (NativeLoginActivity) context;
        } else {
            throw new RuntimeException("BaseLoginFragment can only be added to the NativeLoginActivity");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);

        activity.setTitle(getTitle());

        // A null from getRightViewType would throw here; any of the three constants sets both
        // right views explicitly.
        switch (getRightViewType()) {
            case TEXT:
                activity.setRightTextVisible(true);
                activity.setRightBtnVisible(false);
                break;
            case BUTTON:
                activity.setRightTextVisible(false);
                activity.setRightBtnVisible(true);
                break;
            case NONE:
                activity.setRightTextVisible(false);
                activity.setRightBtnVisible(false);
                break;
            default:
                break;
        }

        // Order matters: setupViews may rely on fields that initViews has just assigned.
        initViews();

        setupViews();

        return rootView;
    }

    /** 构造footer需要的数据 */
    public List<FooterItem> buildFooterItems(ChannelEntry entry, boolean passList) {
        // Items come in a fixed order: the optional pass item, then MAIN items from serverIds,
        // then OTHER items from serverNames. If neither list is set, four built-in channel types
        // are matched as OTHER instead. Example: serverIds {"a"} and serverNames null gives the
        // pass item plus only the channels whose type is "a".
        List<FooterItem> items = new ArrayList<>();

        if (passList) {
            items.add(new FooterItem(getString(R.string.login_footer_item_name_pass),
                R.drawable.login_pass_icon));
        }
        
        // Without channel data, only the pass item (if requested) is returned, even when the
        // server lists are set.
        if (entry.getChannels() == null) {
            return items;
        }

        // 未配置渠道时使用默认的第三方渠道
        if (LoginRequestUtil.serverIds == null && LoginRequestUtil.serverNames == null) {
            addFooterItems(items, entry.getChannels(), new String[] {
                    "qq", "weibo", "yiqianbao", "haoyisheng"
            }, FooterItem.LoginType.OTHER);
        }

        if (LoginRequestUtil.serverIds != null) {
            addFooterItems(items, entry.getChannels(), LoginRequestUtil.serverIds, FooterItem.LoginType.MAIN);
        }
        
        if (LoginRequestUtil.serverNames != null) {
            addFooterItems(items, entry.getChannels(), LoginRequestUtil.serverNames, FooterItem.LoginType.OTHER);
        }
        
        return items;
    }

    public void requestLoginUrl(String sid) {
        // Callers turn loading on first, and both callbacks turn it off. On code "0000" the
        // Configs URL, not the ssoKey, is passed to finishWithSsoKey; other codes show a toast,
        // and network errors are only logged.
        LoginRequestUtil.queryServerInfoBySid(sid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ServerInfoEntry serverInfo = new Gson().fromJson(response, ServerInfoEntry.class);
                if ("0000".equals(serverInfo.getCode())) {
                    activity.finishWithSsoKey(serverInfo.getConfigs().getUrl());
                } else {
                    ToastUtil.showToast(getActivity(), "登录失败");
                }
                activity.setLoading(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                LogUtil.logError("VolleyError=" + e.getMessage());
                activity.setLoading(false);
            }
        });
    }

    public void addFooterItems(List<FooterItem> items, ChannelEntry.Channel[] channels, String[] keys,
        FooterItem.LoginType loginType) {
        // The outer loop keeps the server's channel order, not the key order. Keys match the
        // channel type ignoring case, so a channel matching two keys is added twice. MAIN items
        // get a login-view URL and OTHER items a third-party login URL; any other type leaves url
        // and loginType unset.
        for (ChannelEntry.Channel channel : channels) {

            for (String key : keys) {
                if (key.equalsIgnoreCase(channel.getType())) {
                    FooterItem footerItem = new FooterItem();
                    footerItem.setTitle(channel.getName());
                    switch (loginType) {
                        case MAIN:
                            footerItem.setUrl(LoginRequestUtil.buildLoginViewUrl(channel.getType()));
                            footerItem.setLoginType(FooterItem.LoginType.MAIN);
                            break;
                            
                        case OTHER:
                            footerItem.setUrl(LoginRequestUtil.buildTpLoginUrl(channel.getType()));
                            footerItem.setLoginType(FooterItem.LoginType.OTHER);
                            break;
                            
                        default:
                            break;
                    }
                    
                    footerItem.setImageUrl(channel.getImageUrl());
                    items.add(footerItem);
                }
            }
        }
    }
}

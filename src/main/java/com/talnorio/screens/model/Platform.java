/*
 * Lists the sharing targets, each with an icon drawable, a name string, a description string and
 * the package name of the app to share through. OTHER has an empty package name. Every other entry
 * reuses the same description string.
 */
package com.talnorio.screens.model;

import com.talnorio.talnorio.R;

public enum Platform {
    FACEBOOK(R.drawable.sharing_shareflow_fb, R.string.sharing_facebook, R.string.sharing_whatsapp_desc, "com.facebook.katana"),
    EMAIL(R.drawable.sharing_shareflow_mail, R.string.sharing_email, R.string.sharing_whatsapp_desc, "com.google.android.gm"),
    WHATSAPP(R.drawable.sharing_shareflow_whatsapp, R.string.sharing_whatsapp, R.string.sharing_whatsapp_desc, "com.whatsapp"),
    WECHAT(R.drawable.sharing_shareflow_wechat, R.string.sharing_wechat, R.string.sharing_whatsapp_desc, "com.tencent.mm"),
    KAKAO(R.drawable.sharing_shareflow_kakaotalk, R.string.sharing_kakao_talk, R.string.sharing_whatsapp_desc, "com.kakao.talk"),
    ODNOKLASSNIKI(R.drawable.sharing_shareflow_odnoklassniki, R.string.sharing_odnoklassniki, R.string.sharing_whatsapp_desc, "ru.ok.android"),
    QQ(R.drawable.sharing_shareflow_qq, R.string.sharing_qq, R.string.sharing_whatsapp_desc, "com.tencent.mobileqqi"),
    LINE(R.drawable.sharing_shareflow_line, R.string.sharing_line, R.string.sharing_whatsapp_desc, "jp.naver.line.android"),
    OTHER(R.drawable.sharing_shareflow_other, R.string.sharing_other, R.string.sharing_other_desc, "");

    int mIcon;
    int mDesc;
    int mName;
    String mPackageName;


    /**
     * Arguments come in the order icon, name, desc, while the fields are declared icon, desc,
     * name. New entries must follow this parameter order.
     */
    Platform(int icon, int name, int desc, String packageName) {
        mIcon = icon;
        mDesc = desc;
        mName = name;
        mPackageName = packageName;
    }

    public int getDesc() {
        return mDesc;
    }

    public int getIcon() {
        return mIcon;
    }

    public int getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

}

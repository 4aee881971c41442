package com.vivo.plugin.aidl;

interface ISinglePayCallBack {
}

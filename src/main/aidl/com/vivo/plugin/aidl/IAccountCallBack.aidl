package com.vivo.plugin.aidl;

interface IAccountCallBack {
}

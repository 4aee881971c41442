package com.vivo.plugin.aidl;

interface IPayAndRechargeCallBack {
}

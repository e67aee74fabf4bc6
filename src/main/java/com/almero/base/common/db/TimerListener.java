package com.almero.base.common.db;

public abstract interface TimerListener {

}

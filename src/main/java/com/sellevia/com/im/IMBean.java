package com.sellevia.com.im;

public class IMBean {
}

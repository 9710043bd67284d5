package com.aldevex.activities;

// The base of screens that host fragments; the framework Activity hosts them itself.
public class BaseFragmentActivity extends BaseActivity
{
}

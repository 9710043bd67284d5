package com.aldevex.activities;

// A screen that the splash opens; what it shows lies outside this code.
public class PropertyMapMayflowerActivity extends BaseActivity
{
}

package com.fenlelix.waterpaint;

import app.handlers.PaintActivity;

public class NewSettingActivity extends PaintActivity {
}

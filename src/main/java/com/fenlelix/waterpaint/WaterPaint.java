package com.fenlelix.waterpaint;

import android.app.Application;

public class WaterPaint extends Application {
}

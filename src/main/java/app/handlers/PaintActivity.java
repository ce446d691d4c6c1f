package app.handlers;

import androidx.appcompat.app.AppCompatActivity;

public class PaintActivity extends AppCompatActivity {
}

package com.evnenia.entice.shivsena;

import android.support.v7.app.AppCompatActivity;

public class HomeActivity extends AppCompatActivity {
}

package com.evnenia.entice.shivsena;

import android.support.v7.app.AppCompatActivity;

public class CadreMgmtActivity extends AppCompatActivity {
}

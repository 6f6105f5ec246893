/*
 * Tab host for a signed-in user. The constructor maps four bottom-navigation item ids to their
 * fragments and picks the first as defaultTab. onCreate sends the user to LoginActivity when the
 * stored token is empty. Otherwise it adds every fragment hidden, shows the default and commits.
 * Tab switching is left to a ResponseHandler built with 3 and the fragment manager.
 */
package com.vellalor.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Collection;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.ui.ApiClient;
import app.ui.HomeFragment;
import app.ui.MineFragment;
import app.ui.PostsFragment;
import app.ui.ResponseHandler;
import app.ui.ServiceFragment;

public final class MainActivity extends AppCompatActivity {
    public final Map tabs;
    public Fragment defaultTab;

    @Override 
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String baseUrl = ApiClient.baseUrl;
        // An empty token leads to LoginActivity, and finish and return skip the fragment setup.
        if (ApiClient.token(this).length() <= 0) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        BottomNavigationView nav = (BottomNavigationView) findViewById(R.id.bottom_nav);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // Every tab fragment is added to the same container in one transaction; defaultTab is the
        // one shown.
        for (Fragment tab : (Collection<Fragment>) this.tabs.values()) {
            tx.add(R.id.container, tab);
            tx.hide(tab);
        }
        // The default was hidden inside the loop, and showing it in the same transaction makes it
        // the only visible tab at commit.
        tx.show(this.defaultTab);
        tx.commit();
        nav.setOnItemSelectedListener(new ResponseHandler(this, 3, fm));
    }

    public MainActivity() {
        // mapOf keeps the order of the pairs, so the first value, and therefore defaultTab, is the
        // HomeFragment.
        Pair[] pairs = new Pair[]{new Pair(R.id.nav_home, new HomeFragment()), new Pair(R.id.nav_services, new ServiceFragment()), new Pair(R.id.nav_posts, new PostsFragment()), new Pair(R.id.nav_mine, new MineFragment())};
        this.tabs = MapsKt.mapOf(pairs);
        this.defaultTab = (Fragment) CollectionsKt.first(this.tabs.values());
    }
}

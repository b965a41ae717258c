package sybevel.rishi.bondu1;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the running level's tasks in two tabs: web tasks (fn1) and mobile tasks (fn2). The
 * fragments read the extras mob, fn1, fn2 and lev from this activity's intent.
 */
public class TaskMainActivity extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_main);
        setTitle("Daily Tasks - Level " + getIntent().getStringExtra("lev"));

        tabLayout=(TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Web Tasks"));
        tabLayout.addTab(tabLayout.newTab().setText("Mobile Tasks"));

        viewPager=(ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new TabTaskAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}

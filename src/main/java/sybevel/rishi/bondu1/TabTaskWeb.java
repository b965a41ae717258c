/*
 * Shows the web task list, loaded from the app-private JSON file named by the activity intent's
 * "fn1" extra. onCreateView reads mob, fn and lev from the intent, parses the file through
 * AppUtil_JSONParser into a DailyTaskTabAdapter, and sets the click handler. onResume calls
 * updateList to re-read the same file, and clicking a pending row opens ActionTabWebActivity.
 * readFile is the only path from storage to the JSON text for both the first load and later
 * reloads.
 */
package sybevel.rishi.bondu1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import sybevel.rishi.bondu1.codelogic.DailyTaskTab;
import sybevel.rishi.bondu1.codelogic.DailyTaskTabAdapter;
import sybevel.rishi.bondu1.codeutil.AppUtil_JSONParser;

//Similar to TabTaskMobile Except Display Web Task
public class TabTaskWeb extends Fragment {

    View view;
    ListView mListView;
    DailyTaskTabAdapter adapter;
    /**
     * fn names the task file and is reused by updateList; mob and lev are only forwarded to the
     * action activity.
     */
    String mob = "",json="",fn = "",lev = "";
    ArrayList<DailyTaskTab> dailyTaskTabs;
    /**
     * Holds the last clicked row position, starting at -1.
     */
    int tpos = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_tab_task, container, false);
        Intent in = getActivity().getIntent();
        mob = in.getStringExtra("mob");
        fn = in.getStringExtra("fn1");
        lev = in.getStringExtra("lev");

        json = readFile(fn);
        mListView = (ListView) view.findViewById(R.id.list_tabtask);
        // The brace check separates JSON from the error text readFile returns when the file cannot
        // be read; that text is then shown as a toast.
        if (json.startsWith("{") && json.endsWith("}"))
        {
            dailyTaskTabs = AppUtil_JSONParser.parseJSONString_DailyTaskTab(json);
            adapter = new DailyTaskTabAdapter(getActivity(),dailyTaskTabs);
            mListView.setAdapter(adapter);
        }
        else
        {
            Toast.makeText(getActivity(), json,Toast.LENGTH_LONG).show();
        }

        if (mListView != null)
        {
            mListView.setAdapter(adapter);
        }
        //When a pending list item is clicked its row values are passed to the Task Activity
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                tpos = position;
                DailyTaskTab dtt = (DailyTaskTab) adapter.getItem(tpos);
                String status = dtt.getStatus();
                String aname = dtt.getActionName(), aid = dtt.getActionID(), url = dtt.getActionURL(), help = dtt.getHelpURL();

                // Exact string comparison: "Completed" shows a toast, "Pending" starts the action
                // screen, and any other status is ignored.
                if (status.equals("Completed")) {
                    Toast.makeText(view.getContext(), "The selected task has been completed!", Toast.LENGTH_LONG).show();
                } else if (status.equals("Pending")) {
                    Intent in = new Intent(getActivity(), ActionTabWebActivity.class);
                    in.putExtra("mob", mob);
                    in.putExtra("aid", aid);
                    in.putExtra("aname", aname);
                    // The action screen gets this same file name, so whatever it writes there is
                    // picked up by updateList on resume.
                    in.putExtra("fn", fn);
                    in.putExtra("lev", lev);
                    in.putExtra("url", url);
                    in.putExtra("help", help);
                    startActivity(in);
                }
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloading needs the view and fn that onCreateView sets up, so it is skipped until the
        // layout has been inflated.
        if (view != null)
        {
            updateList();
        }
    }

    //Reloads the ListView from the task file
    public void updateList()
    {
        json = readFile(fn);
        if (mListView != null)
        {
            if (json.startsWith("{") && json.endsWith("}"))
            {
                dailyTaskTabs = AppUtil_JSONParser.parseJSONString_DailyTaskTab(json);
                // Replacing the adapter field keeps click lookups, which read the field when a row
                // is tapped, in step with the rows now displayed.
                adapter = new DailyTaskTabAdapter(getActivity(),dailyTaskTabs);
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            else
                Toast.makeText(getActivity(),"Web list not updated",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Concatenates the file's characters, read 100 at a time from app-private storage; if opening
     * or reading fails, the exception message is returned as the content.
     */
    public String readFile(String fn)
    {
        String content = "";
        try
        {
            FileInputStream fileIn = getActivity().openFileInput(fn);
            InputStreamReader InputRead = new InputStreamReader(fileIn);
            char[] inputBuffer = new char[100];
            int charRead;
            String readstring;
            // The loop ends when read reports end of stream with -1.
            while ((charRead=InputRead.read(inputBuffer))>0)
            {
                // char to string conversion
                readstring=String.copyValueOf(inputBuffer,0,charRead);
                content += readstring;
            }
            InputRead.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            content = e.getMessage();
        }
        return content;
    }
}

/*
 * Converts the server's JSON text into lists of AdminMsg, DailyTaskTab and DailyLevel, and turns a
 * DailyTaskTab list back into JSON text. Each parse method expects one top-level object holding a
 * named array of objects, reads fixed keys from every element as strings, and builds one entry per
 * element. convertArrayListToJSON writes the same "dailytask" shape and keys that
 * parseJSONString_DailyTaskTab reads, so its output can be parsed back by that method.
 */
package sybevel.rishi.bondu1.codeutil;

import java.util.ArrayList;

import sybevel.rishi.bondu1.codelogic.AdminMsg;
import sybevel.rishi.bondu1.codelogic.DailyLevel;
import sybevel.rishi.bondu1.codelogic.DailyTaskTab;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil_JSONParser {

    // <Admin Messages> from jsonString, convert to ArrayList of AdminMsg;
    public static ArrayList<AdminMsg> parseJSONString_AdminMsg(String jsonstr) {
        // The list is created before the try, so a parse failure still returns a list: empty if
        // the text or the "msg" array is bad, or holding the messages read before the failing
        // element.
        ArrayList<AdminMsg> adminMsgList = new ArrayList<AdminMsg>();
        try {
            JSONObject jsonObj = new JSONObject(jsonstr);
            JSONArray msgs = jsonObj.getJSONArray("msg");
            for (int i = 0; i < msgs.length(); i++) {
                // Every key is looked up with getString, so one missing key in any element ends
                // the loop at that element.
                String tit = msgs.getJSONObject(i).getString("mtitle");
                String lev = msgs.getJSONObject(i).getString("mtype");
                String date = msgs.getJSONObject(i).getString("mdate");
                String msg = msgs.getJSONObject(i).getString("mmsg");
                AdminMsg dd = new AdminMsg(tit, lev, date, msg);
                adminMsgList.add(dd);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adminMsgList;
    }

    // <DailyTaskTable> from jsonString, convert to ArrayList of DailyTaskTab;
    public static ArrayList<DailyTaskTab> parseJSONString_DailyTaskTab(String jsonstr) {
        // Same partial-result rule as the message parser: entries read before a JSONException are
        // kept.
        ArrayList<DailyTaskTab> dailyTaskList = new ArrayList<DailyTaskTab>();
        try {
            JSONObject jsonObj = new JSONObject(jsonstr);
            JSONArray tasks = jsonObj.getJSONArray("dailytask");
            for (int i = 0; i < tasks.length(); i++) {
                String aid = tasks.getJSONObject(i).getString("aid");
                String aname = tasks.getJSONObject(i).getString("aname");
                String tot = tasks.getJSONObject(i).getString("total");
                String comp = tasks.getJSONObject(i).getString("completed");
                String limit = tasks.getJSONObject(i).getString("limit");
                String url = tasks.getJSONObject(i).getString("url");
                String help = tasks.getJSONObject(i).getString("help");
                String status = tasks.getJSONObject(i).getString("status");
                // The constructor takes the values in the same order as the keys read above, which
                // is also the order of cols in convertArrayListToJSON.
                DailyTaskTab dd = new DailyTaskTab(aid, aname, tot, comp, limit, url, help, status);
                dailyTaskList.add(dd);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dailyTaskList;
    }

    // <DailyLevelTab> from jsonString, convert to ArrayList of DailyLevel;
    public static ArrayList<DailyLevel> parseJSONString_DailyLevel(String jsonstr) {
        ArrayList<DailyLevel> dailyLevelList = new ArrayList<DailyLevel>();
        try {
            JSONObject jsonObj = new JSONObject(jsonstr);
            // The array key is the capitalised "Levels", unlike the lower-case keys used by the
            // other two parsers.
            JSONArray levels = jsonObj.getJSONArray("Levels");
            for (int i = 0; i < levels.length(); i++) {
                String lno = levels.getJSONObject(i).getString("lno");
                String lname = levels.getJSONObject(i).getString("lname");
                String amount = levels.getJSONObject(i).getString("amount");
                String val = levels.getJSONObject(i).getString("validity");
                String pay = levels.getJSONObject(i).getString("payment");
                String wt = levels.getJSONObject(i).getString("worktime");
                String status = levels.getJSONObject(i).getString("status");
                DailyLevel dd = new DailyLevel(lno, lname, amount, val, pay, wt, status);
                dailyLevelList.add(dd);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dailyLevelList;
    }

    // <DailyTaskTable> Convert an ArrayList of <DailyTaskTab> to a JSON String;
    public static String convertArrayListToJSON(ArrayList<DailyTaskTab> list) {
        // Stays empty for a null or empty list, so callers get "" rather than an object with an
        // empty array.
        String json = "";
        // These keys must match the ones parseJSONString_DailyTaskTab reads, or the text will not
        // parse back.
        String[] cols = new String[]{"aid", "aname", "total", "completed", "limit", "url", "help", "status"};

        if(list!=null && list.size()>0){
            String ss = "{\"dailytask\":[";
            for (int i = 0; i < list.size(); i++){
                ss += "{";
                DailyTaskTab task = list.get(i);
                // JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and
                // control characters, so any value text stays valid JSON.
                String line = "\"" + cols[0] + "\": " + JSONObject.quote(String.valueOf(task.getActionID())) + ",";
                ss+=line;
                line = "\"" + cols[1] + "\": " + JSONObject.quote(String.valueOf(task.getActionName())) + ",";
                ss+=line;
                line = "\"" + cols[2] + "\": " + JSONObject.quote(String.valueOf(task.getTotal())) + ",";
                ss+=line;
                line = "\"" + cols[3] + "\": " + JSONObject.quote(String.valueOf(task.getCompleted())) + ",";
                ss+=line;
                line = "\"" + cols[4] + "\": " + JSONObject.quote(String.valueOf(task.getDailyLimit())) + ",";
                ss+=line;
                line = "\"" + cols[5] + "\": " + JSONObject.quote(String.valueOf(task.getActionURL())) + ",";
                ss+=line;
                line = "\"" + cols[6] + "\": " + JSONObject.quote(String.valueOf(task.getHelpURL())) + ",";
                ss+=line;
                line = "\"" + cols[7] + "\": " + JSONObject.quote(String.valueOf(task.getStatus()));
                ss+=line;
                // Every element ends with "},"; the comma after the last one is removed after the
                // loop.
                ss+= "},";
            }
            // Safe to trim one character only because the size check guarantees at least one
            // element: for two tasks the text ends "{...},{...}," and becomes "{...},{...}" before
            // "]}" is added.
            ss = ss.substring(0, ss.length()-1);
            // Delete the last comma in the array.
            ss+= "]}";
            json = ss;
        }
        return json;
    }
}

/*
 * Lists every IM conversation by partner name with its last message, and opens ChatActivity for
 * the tapped one. The list is reloaded from EMChatManager.getAllConversations on every resume, so
 * coming back from a chat shows its new last message. Row order follows the map's entry order.
 */
package elnovex.newapp.onlineservice;

import elnovex.newapp.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The IM conversations, each with its last message; a row opens that chat.
 */
public class NoticeActivity extends Activity {

	/**
	 * Holds the entries as they are returned; each resume replaces the whole set.
	 */
	private List<Map.Entry<String, List<EMChatManager.Message>>> conversations =
			new ArrayList<Map.Entry<String, List<EMChatManager.Message>>>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.list);
		// Created in onCreate, which always runs before onResume fills the list and notifies the
		// adapter.
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return conversations.size();
			}

			@Override
			public Object getItem(int position) {
				return conversations.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(NoticeActivity.this).inflate(
							R.layout.row_chat_history, null);
				}
				Map.Entry<String, List<EMChatManager.Message>> c = conversations.get(position);
				((TextView) convertView.findViewById(R.id.name)).setText(c.getKey());
				List<EMChatManager.Message> messages = c.getValue();
				((TextView) convertView.findViewById(R.id.message)).setText(
						messages.isEmpty() ? "" : messages.get(messages.size() - 1).text);
				return convertView;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NoticeActivity.this, ChatActivity.class);
				// The map key is passed as userId, which ChatActivity needs to be non-null.
				intent.putExtra("userId", conversations.get(position).getKey());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first so that old entries don't stay behind the new ones.
		conversations.clear();
		conversations.addAll(EMChatManager.getInstance().getAllConversations().entrySet());
		adapter.notifyDataSetChanged();
	}
}

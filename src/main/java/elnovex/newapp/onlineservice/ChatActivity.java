/*
 * Shows the whole stored conversation with one IM user and sends text messages to that user. The
 * list is rebuilt from EMChatManager.getConversation on create and after each send. The row
 * adapter splits messages into received and sent by comparing each sender with the chat partner.
 */
package elnovex.newapp.onlineservice;

import elnovex.newapp.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-to-one chat with the user whose IM name (a phone number) comes as the extra "userId".
 */
public class ChatActivity extends Activity implements View.OnClickListener {

	private String toChatUsername;
	private ImageView iv_back;
	private EditText et_sendmessage;
	private Button btn_send;
	private List<EMChatManager.Message> messages = new ArrayList<EMChatManager.Message>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// A missing extra leaves this null, and getItemViewType then throws on equals, so callers
		// must always pass userId.
		toChatUsername = getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.name)).setText(toChatUsername);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return messages.size();
			}

			@Override
			public Object getItem(int position) {
				return messages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getViewTypeCount() {
				// Two view types give received and sent rows separate recycle pools, so a recycled
				// view always has the right layout. That is why getView picks the layout only when
				// it inflates.
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				// Messages from the partner are type 1 and drawn as received; everything else is
				// type 0 and drawn as sent.
				return toChatUsername.equals(messages.get(position).from) ? 1 : 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(ChatActivity.this).inflate(
							getItemViewType(position) == 1 ? R.layout.row_received_message
									: R.layout.row_sent_message, null);
				}
				((TextView) convertView.findViewById(R.id.tv_chatcontent))
						.setText(messages.get(position).text);
				return convertView;
			}
		};
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		iv_back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		refresh();
	}

	private void refresh() {
		// Clearing first keeps a reload from doubling the list.
		messages.clear();
		messages.addAll(EMChatManager.getInstance().getConversation(toChatUsername));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_send:
			String text = et_sendmessage.getText().toString();
			// Whitespace-only input is ignored, but the sent text keeps its spaces: "  hi " goes
			// out as "  hi ".
			if (text.trim().length() > 0) {
				EMChatManager.getInstance().sendTextMessage(toChatUsername, text);
				et_sendmessage.setText("");
				// The sent message appears only after this reload.
				refresh();
			}
			break;
		default:
			break;
		}
	}
}

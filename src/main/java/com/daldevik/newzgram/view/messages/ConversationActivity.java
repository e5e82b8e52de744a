/*
 * Shows one chat conversation: it pages its history in through MessagesListPresenter and sends and
 * receives messages live over an ActionCable socket. onCreate reads the conversation id from the
 * launching intent and asks the presenter to fetch the conversation. Only when that fetch succeeds
 * are the toolbar, the result receiver, the subscribe command, the socket and paging set up, so
 * those fields stay null until then. The socket is opened in onStart and handed to close() in
 * onStop, and the send button stays disabled until the channel subscription is confirmed. A picked
 * image is shown at once as a local placeholder and uploaded by the ImageUpload service; after the
 * service's result it is sent as a type 1 message, and the echo of that message replaces the
 * placeholder.
 */
package com.daldevik.newzgram.view.messages;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daldevik.client.ApiClient;
import com.daldevik.client.Utilities;
import com.daldevik.client.actioncable.Command;
import com.daldevik.client.model.DocumentOuput;
import com.daldevik.client.model.MessageInput;
import com.daldevik.client.model.MessageOutput;
import com.daldevik.client.websocket.ActionCable;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.ConversationMessagesAdapter;
import com.daldevik.newzgram.contractor.MessageListContracter;
import com.daldevik.newzgram.presenter.messages.MessagesListPresenter;
import com.daldevik.newzgram.utils.Constants;
import com.daldevik.newzgram.utils.DetacheableResultReceiver;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.ImageUpload;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.PhotoZoomActivity;
import com.daldevik.newzgram.view.common.BaseActivity;
import com.daldevik.newzgram.view.explore.MainActivity;
import com.daldevik.newzgram.view.profile.ProfileActivity;
import com.paginate.Paginate;
import com.samkazmi.simpleimageselect.SimpleImageSelect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ConversationActivity extends BaseActivity implements View.OnClickListener, ActionCable.ActionCableListener, ConversationMessagesAdapter.onConversationItemClickListener, MessageListContracter.View, DetacheableResultReceiver.Receiver {

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvEmptyText;
    private RecyclerView recyclerView;
    private EditText etMessage;
    private ImageView ivSend, ivAttacment;
    /**
     * Owns the message list, the conversation id and the paging flags. The adapter is given that
     * same list, so every add or remove done through getMessageOutputList() here is followed by a
     * notify call on the adapter.
     */
    private MessagesListPresenter presenter;
    /**
     * Passed to the ImageUpload service so that its result comes back to onReceiveResult; it is
     * created only in onfetchAConversationSuccess.
     */
    private DetacheableResultReceiver resultReceiver;
    /**
     * Null until the conversation is fetched; onStart checks for null, so the first onStart skips
     * opening and onfetchAConversationSuccess opens the socket instead.
     */
    private ActionCable actionCable;
    /**
     * One command object is reused for every send: its verb is set to "subscribe" or "message"
     * just before each sendCommand call.
     */
    private Command command;
    /**
     * The message being sent; when an echo arrives, its body is compared with this one to
     * recognise the user's own text.
     */
    private MessageInput currentMessage;
    /**
     * Holds the result of the last sendCommand and is cleared when the own echo arrives; while it
     * is true, close() keeps the socket open.
     */
    private boolean isSendingMessage = false;
    /**
     * Set to true only in onStop; sendMessage and every socket callback set it back to false, and
     * an own echo that arrives while it is true calls close().
     */
    private boolean closeSocket = false;
    private ConversationMessagesAdapter adapter;
    private String image;
    /**
     * Only the messages that carry a documentUrl, rebuilt by collectImages; it is the list handed
     * to the photo viewer.
     */
    List<MessageOutput> images = new ArrayList<>();
    private Paginate.Callbacks callbacks;
    /**
     * The id the upload service returns under "id", used as the documentId of the image message.
     */
    private int documentId;
    /**
     * The row position the caller passed in; onBackPressed returns it with the newest message.
     */
    private int position;
    /**
     * Listens to local broadcasts while the screen is resumed. A broadcast for another
     * conversation becomes a system notification, while one for this conversation or with no
     * resourceId is ignored here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int conversationId = intent.getIntExtra("resourceId", -1);
            String messageBody = intent.getStringExtra("messageBody");
            int action = intent.getIntExtra("type", -1);
            if (conversationId != -1) {
                if (presenter.getConversationId() != conversationId) {
                    sendNotification(conversationId, messageBody);
                }
            }
        }
    };
    /**
     * True from uploadImage until the service reports success or failure; while it is set, back
     * navigation and the photo viewer are blocked.
     */
    private boolean isUploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_conversation);
        initViews();
        // The presenter is created before initRecyclerView, because the adapter there takes the
        // presenter's list.
        presenter = new MessagesListPresenter(this);
        presenter.onStart();
        if (getIntent() != null) {
            // -1 is the default when the extra is missing, which leads to finish() below.
            presenter.setConversationId(getIntent().getIntExtra("resourceId", -1));
            position = getIntent().getIntExtra("position", -1);
            if (presenter.getConversationId() != -1) {
                // The fetch is asynchronous; the rest of the setup continues in
                // onfetchAConversationSuccess or onfetchAConversationFailure.
                presenter.fetchaConversation(String.valueOf(presenter.getConversationId()));
            } else {
                // finish() does not return from onCreate, so the recycler view and listener setup
                // below still run.
                finish();
                Toast.makeText(this, "conversation Id is corrupt", Toast.LENGTH_SHORT).show();
            }
        } else {
            finish();
        }
        initRecyclerView();
        addSwipeToRefresh();
        setClickListners();
        isUploading = false;
        // Stays disabled until onSubscribed confirms the channel.
        ivSend.setEnabled(false);
    }

    /**
     * Reads getConversationsOutput(), so it may only be called after the conversation has been
     * fetched.
     */
    private void setToolbar() {
        setToolbar(presenter.getUserName());
        setToolbarTitleColor(R.color.white);
        // The avatar, which opens the other user's profile when tapped, is shown only when that
        // user has a profile picture.
        if (presenter.getConversationsOutput().getOtherUser().getProfilePicture() != null)
            setUserImage(presenter.getConversationsOutput().getOtherUser().getProfilePicture().getUrl(), v -> {
                Intent intent = new Intent(ConversationActivity.this, ProfileActivity.class);
                intent.putExtra("user_id", presenter.getConversationsOutput().getOtherUser().getId());
                startActivity(intent);
            });
        // The toolbar back arrow goes through the same upload check as the system back key.
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, (v) -> {
            if (isUploading) {
                Toast.makeText(ConversationActivity.this, "Image is Uploading", Toast.LENGTH_SHORT).show();
            } else {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While an upload is running, back is refused, so the upload result still has a screen to
        // come back to.
        if (isUploading) {
            Toast.makeText(ConversationActivity.this, "Image is Uploading", Toast.LENGTH_SHORT).show();
        } else {

            // The launching intent is reused as the result data, so the caller also gets back the
            // extras it sent.
            Intent intent = getIntent();
            if (!presenter.getMessageOutputList().isEmpty()) {
                // The caller receives the newest message (index 0) together with the row position
                // it passed in, so it can update that row. Both are set before setResult.
                String lastMessage = ApiClient.createGson().toJson(presenter.getMessageOutputList().get(0));
                intent.putExtra("conversationOutput", lastMessage);
                intent.putExtra("position", position);
            }
            setResult(RESULT_OK, intent);
            // When MainActivity is not running, it is started here so that leaving this screen
            // lands on it; super.onBackPressed below then closes this screen.
            if (!MainActivity.isActiveRunning) {
                startActivity(new Intent(ConversationActivity.this, MainActivity.class));
                finish();
            }
            super.onBackPressed();
        }
    }


    private void initViews() {
        swipeRefreshLayout = findViewById(R.id.strChatMessages);
        tvEmptyText = findViewById(R.id.tvEmptyText);
        recyclerView = findViewById(R.id.rvChat);
        etMessage = findViewById(R.id.etConversationActivity_message);
        ivSend = findViewById(R.id.ivConversationActivity_sendComment);
        ivAttacment = findViewById(R.id.ivConversationActivity_addAttachment);
    }

    private void setClickListners() {
        ivSend.setOnClickListener(this);
        ivAttacment.setOnClickListener(this);
    }

    private void addSwipeToRefresh() {
        SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
            // A pull clears the presenter's list and the view. No fetch is started here; paging
            // refills the list through its onLoadMore callback.
            swipeRefreshLayout.setRefreshing(false);
            presenter.clearList();
            adapter.notifyDataSetChanged();
        };
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
    }

    private void initRecyclerView() {
        // With a reversed layout, index 0 is drawn at the bottom, so the newest-first list reads
        // top to bottom like a chat.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setSmoothScrollbarEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter also receives the signed-in user's id from the saved user.
        adapter = new ConversationMessagesAdapter(ConversationActivity.this, presenter.getMessageOutputList(), SharedPrefencesHelper.getInstance(ConversationActivity.this).loadUser().getId());
        recyclerView.setAdapter(adapter);
        adapter.setOnConversationItemClickListener(this);
    }

    /**
     * Connects the socket; it is called once the conversation has been fetched and again on each
     * onStart after that.
     */
    private void open() {
        // A socket that is not yet connected is set up and connected again in place.
        if (!actionCable.isConnected()) {
            actionCable.setupConnection();
            actionCable.connectCable();
        } else {
            actionCable = ActionCable.newInstance()
                    .url(ApiClient.SOCKET_URL)
                    .addParam("sid", String.valueOf(Constants.SID))
                    .addParam("utoken", Constants.UTOKEN)
                    .setupConnection()
                    .setActionCableListener(this);
            actionCable.setupConnection();
            actionCable.connectCable();
        }
    }

    /**
     * The socket is closed only when onStop asked for it, the socket is connected and no sent
     * message is still waiting for its echo. A send in flight therefore defers the close to the
     * echo handler in onMessageReceived. 1001 is the WebSocket "going away" close code.
     */
    private void close() {
        if (actionCable != null && actionCable.isConnected() && !isSendingMessage && closeSocket) {
            try {
                actionCable.cancelCall();
                actionCable.closeCable(1001, "onPause");
            } catch (IOException e) {
                Log.e("error", "onPause " + e.toString());
            }
        } else {
            finish();
            Toast.makeText(this, "there was an error please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends currentMessage as a "message" command when online and connected.
     */
    private void sendMessage() {
        if (Utilities.isConnectingToInternet(ConversationActivity.this)) {
            if (actionCable.isConnected()) {
                try {
                    closeSocket = false;
                    command.setCommand("message");
                    // serializeNulls writes null fields as explicit JSON nulls: a text message
                    // sends "documentId": null, and an image message sends "body": null.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    String data = gson.toJson(currentMessage);
                    command.setData(data);
                    // Echo matching in onMessageReceived is active only when sendCommand reports
                    // the command as sent.
                    isSendingMessage = actionCable.sendCommand(command);
                } catch (Exception e) {
                    Log.e("error", "sendMessage " + e.toString());
                    Snackbar.make(etMessage, e.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            } else {
                // When the socket is down, this branch only builds a new socket and connects it;
                // currentMessage is kept but nothing is sent.
                actionCable = ActionCable.newInstance()
                        .url(ApiClient.SOCKET_URL)
                        .addParam("sid", String.valueOf(Constants.SID))
                        .addParam("utoken", Constants.UTOKEN)
                        .setupConnection()
                        .setActionCableListener(this);
                actionCable.setupConnection();
                actionCable.connectCable();
            }
        } else {
            Toast.makeText(ConversationActivity.this, "Please Connect to internet and try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when no image path was picked. Media type 0 and the file path go to the service
     * as JSON, and the service answers through resultReceiver.
     */
    private void uploadImage() {
        if (image != null) {
            isUploading = true;
            DocumentOuput mDocumentOuput = new DocumentOuput();
            mDocumentOuput.setFilePath(image);
            mDocumentOuput.setMediaType(0);
            Intent intent = new Intent(this, ImageUpload.class);
            intent.putExtra("receiver", resultReceiver);
            intent.putExtra("media_type", mDocumentOuput.getMediaType());
            intent.putExtra("documentInput", new Gson().toJson(mDocumentOuput));
            startService(intent);
        }
    }

    private void sendNotification(Integer conversationId, String pushNotificationBody) {
        // The conversation id is both the PendingIntent request code and the notification id, so
        // each conversation gets its own pending intent; FLAG_ONE_SHOT lets that intent be used
        // once.
        Intent resultIntent = Utils.getIntentForNotification(getApplicationContext(), 8, conversationId, -1, pushNotificationBody);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), conversationId, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        Utils.createNotification(getApplicationContext(), conversationId, getString(R.string.app_name), pushNotificationBody, pendingIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null on the first start, because the fetch has not finished yet.
        if (actionCable != null) {
            if (Utilities.isConnectingToInternet(this)) {
                open();
            } else {
                finish();
                Toast.makeText(this, "Please enable internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while in the foreground; onPause below removes the receiver again.
        IntentFilter intentFilter = new IntentFilter("com.incubasys.conversation");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onStop() {

        // The flag must be set before close(), which checks it. If a message is still waiting for
        // its echo, the echo handler closes the socket later.
        closeSocket = true;
        if (Utilities.isConnectingToInternet(this)) {
            close();
        } else {
            finish();
            Toast.makeText(this, "Please enable internet", Toast.LENGTH_SHORT).show();

        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter and tears down the socket when the screen is gone.
        presenter.onStop();
        if (actionCable != null) {
            actionCable.destroy();
        }
        presenter.setUser_id(0);
        super.onDestroy();
    }

    @Override
    public void onFetchMessagesListSuccess(int itemCount, int position) {
        // Stops the spinner that a pull to refresh left running.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The empty text reflects the list after this page has been merged in.
        if (presenter.getMessageOutputList().size() == 0) {
            tvEmptyText.setVisibility(View.VISIBLE);
        } else {
            tvEmptyText.setVisibility(View.GONE);
        }
        // An itemCount of 0 means a full refresh. Otherwise itemCount is the count of rows inserted
        // starting at position, e.g. 20 rows at 40 become rows 40 to 59.
        if (itemCount == 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(position, itemCount);
        }

        // The images list is rebuilt because new image messages may have come in with this page.
        collectImages();
    }

    /**
     * images holds the messages with a documentUrl, in list order. The photo viewer receives it
     * with an index into it, so it is rebuilt whenever the list changes.
     */
    private void collectImages() {
        images.clear();
        for (int i = 0; i < presenter.getMessageOutputList().size(); ++i) {
            if (presenter.getMessageOutputList().get(i).getDocumentUrl() != null) {
                images.add(presenter.getMessageOutputList().get(i));
            }
        }
    }

    @Override
    public void onFetchMessagesListFailure(Throwable error) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Marking everything as loaded stops Paginate from calling onLoadMore again after a
        // failure.
        presenter.setHasLoadedAll(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onfetchAConversationSuccess() {
        // The id comes back as a string and is parsed here, which throws NumberFormatException if
        // it is not numeric.
        presenter.setConversationId(Integer.parseInt(presenter.getConversationsOutput().getId()));
        presenter.setUserName(presenter.getConversationsOutput().getOtherUser().getName());
        setToolbar();
        // A Handler made here on the main thread makes upload results arrive on the main thread.
        resultReceiver = new DetacheableResultReceiver(new Handler());
        resultReceiver.setReceiver(this);
        // The first command subscribes to ConversationsChannel; onConnected sends it once the
        // socket is up.
        command = new Command("subscribe", "ConversationsChannel");
        actionCable = ActionCable.newInstance()
                .url(ApiClient.SOCKET_URL)
                .addParam("sid", String.valueOf(Constants.SID))
                .addParam("utoken", Constants.UTOKEN)
                .setupConnection()
                .setActionCableListener(this);
        // The socket is a fresh instance that is not yet connected, so open() sets it up and
        // connects it.
        open();
        callbacks = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                // The loading flag is set before the fetch, so Paginate does not ask for another
                // page while this request runs.
                presenter.setLoading(true);
                presenter.fetchMessagesList();
            }

            @Override
            public boolean isLoading() {
                return presenter.isLoading();
            }

            @Override
            public boolean hasLoadedAllItems() {
                return presenter.isHasLoadedAll();
            }
        };
        // A threshold of 2 asks for the next page when the list is scrolled to within 2 rows of
        // its end, which in this reversed layout are the oldest messages at the top.
        Paginate.with(recyclerView, callbacks)
                .setLoadingTriggerThreshold(2)
                .build();
    }

    @Override
    public void onfetchAConversationFailure(Throwable error) {
        // Without a conversation, nothing on this screen can work, so it closes.
        finish();
        Toast.makeText(this, "Something went wrong \n Please try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteMessageSuccess(int position) {
        // position is the one given to presenter.deleteMessage by the long press.
        presenter.getMessageOutputList().remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void onDeleteMessageFailure(Throwable error) {
        Dialog.getInstance(ConversationActivity.this).alert("Error", Utilities.interpretErrors(ConversationActivity.this, error).getError(), "Retry", "Cancel", v -> {
            Dialog.getInstance(ConversationActivity.this).dismiss();
        }, v -> {
            Dialog.getInstance(ConversationActivity.this).dismiss();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivConversationActivity_addAttachment:
                // Request code 2004 is matched in onRequestPermissionsResult; when permissions are
                // missing, the picker opens from there after they are granted.
                if (Utils.checkAndRequestPermissions(ConversationActivity.this, 2004)) {
                    SimpleImageSelect.chooseSingleImage(3, ConversationActivity.this);
                }
                break;
            case R.id.ivConversationActivity_sendComment:
                // The button stays disabled until the subscription is confirmed, so a tap before
                // that only shows the toast.
                if (ivSend.isEnabled()) {
                    String body = etMessage.getText().toString();
                    // An empty field is ignored, while text made only of spaces is sent.
                    if (!TextUtils.isEmpty(body)) {
                        // Type 0 is a text message; its documentId is sent as a JSON null.
                        currentMessage = new MessageInput()
                                .conversationId(presenter.getConversationId())
                                .body(body)
                                .type(0)
                                .documentId(null)
                                .action("receive");
                        sendMessage();
                    }
                } else {
                    Toast.makeText(ConversationActivity.this, "Connecting to server", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onConnecting() {
        // UI changes in these listener callbacks are posted with runOnUiThread, so they run on the
        // main thread whichever thread calls the listener.
        closeSocket = false;
        runOnUiThread(() -> {
            ivSend.setEnabled(false);
        });
    }

    @Override
    public void onConnected() {
        try {
            closeSocket = false;
            // sendMessage may have left the verb at "message", so it is switched back before
            // subscribing on each new connection.
            command.setCommand("subscribe");
            actionCable.sendCommand(command);
            runOnUiThread(() -> {
                ivSend.setEnabled(false);
            });
        } catch (Exception e) {
            Log.e("error", "onConnected " + e.toString());
        }
    }

    @Override
    public void onSubscribed(String identifier) {
        closeSocket = false;
        runOnUiThread(() -> {
            // The message field is enabled again here, because onClosed disabled it.
            ivSend.setEnabled(true);
            etMessage.setEnabled(true);
        });
        Log.e("error", "onSubscribe " + identifier.toString());
    }

    @Override
    public void onMessageReceived(MessageOutput messageModel) {
        runOnUiThread(() -> {
            // Only messages for this conversation are shown; the others become notifications.
            if (messageModel.getConversationId() == presenter.getConversationId()) {
                switch (messageModel.getType()) {
                    case 0:
                        // The user's own text is recognised by a pending send and an equal body.
                        // For example, sending "hi" and getting an echo with body "hi" clears the
                        // field and ends the send.
                        if (isSendingMessage && messageModel.getBody().equals(currentMessage.getBody())) {
                            isSendingMessage = false;
                            currentMessage = new MessageInput();
                            etMessage.setText("");
                            ivSend.setEnabled(true);
                            if (closeSocket) {
                                close();
                            }
                        }
                        // Newest first, so the message goes to index 0, which is the bottom row.
                        presenter.getMessageOutputList().add(0, messageModel);
                        adapter.notifyItemInserted(0);
                        recyclerView.scrollToPosition(0);
                        break;
                    case 1:
                        // another user's image is added; one's own replaces its upload placeholder below
                        if (!messageModel.getSenderId().equals(SharedPrefencesHelper.getInstance(this).loadUser().getId())) {
                            presenter.getMessageOutputList().add(0, messageModel);
                            adapter.notifyItemInserted(0);
                            recyclerView.scrollToPosition(0);
                            break;
                        }
                        // The echo of the user's own image ends the send the way a text echo does,
                        // but leaves the text field alone.
                        isSendingMessage = false;
                        currentMessage = new MessageInput();
                        ivSend.setEnabled(true);
                        if (closeSocket) {
                            close();
                        }
                        // replaces the local placeholder added while the image was uploading, as
                        // the newest message: texts may have come in since
                        removePlaceholder();
                        presenter.getMessageOutputList().add(0, messageModel);
                        adapter.notifyItemInserted(0);
                        recyclerView.scrollToPosition(0);
                        break;
                }
            } else {
                sendNotification(messageModel.getConversationId(), messageModel.getBody());
            }
            // Any handled message means the list is no longer empty.
            if (tvEmptyText.getVisibility() == View.VISIBLE) {
                tvEmptyText.setVisibility(View.GONE);
            }
            // Rebuilt after every message, so a new image is reachable in the viewer.
            collectImages();
        });
    }

    @Override
    public void onFailed(Throwable error, String message) {
        // A failed socket never leaves a close pending.
        closeSocket = false;
        Log.e("error", "onFailed " + message.toString());
    }

    @Override
    public void onClosed(int status, String reason) {
        closeSocket = false;
        runOnUiThread(() -> {
            // After the socket closes, the input stays disabled until a new subscription.
            etMessage.setEnabled(false);
        });
        Log.e("error", "onclosed " + reason.toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission counts as granted only for request 2004 with a non-empty result in which
        // every entry is granted. An empty result, as when the request is cancelled, counts as
        // denied.
        boolean isPermitted = false;
        if (requestCode == 2004) {
            isPermitted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isPermitted = false;
                    break;
                }
            }
        }
        if (isPermitted) {
            // Permissions are checked again before the picker opens.
            if (Utils.checkAndRequestPermissions(ConversationActivity.this, 2004)) {
                SimpleImageSelect.chooseSingleImage(3, ConversationActivity.this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is treated as an image pick.
        if (resultCode == RESULT_OK) {
            try {
                image = SimpleImageSelect.onActivityResult(this, requestCode, resultCode, data);
                // local placeholder shown until the upload finishes
                presenter.getMessageOutputList().add(0, new MessageOutput().type(3).documentUrl(image));
                adapter.notifyItemInserted(0);
                recyclerView.scrollToPosition(0);
                // The upload starts only after the placeholder has been added, so the later echo
                // or failure has a placeholder to remove.
                uploadImage();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // 201 means uploaded and 0 means failed; any other code leaves everything unchanged,
        // isUploading included.
        if (resultCode == 201) {
            documentId = resultData.getInt("id");
            // Type 1 is an image message: its body is null and it refers to the uploaded document.
            currentMessage = new MessageInput()
                    .conversationId(presenter.getConversationId())
                    .body(null)
                    .type(1)
                    .documentId(documentId)
                    .action("receive");
            isUploading = false;
            Toast.makeText(this, "Image Upload SuccessFully", Toast.LENGTH_SHORT).show();
            // The placeholder stays until the echo of this message reaches onMessageReceived.
            sendMessage();
            collectImages();
        } else if (resultCode == 0) {
            isUploading = false;
            // On failure the placeholder is taken out at once, since no echo will come.
            removePlaceholder();
            collectImages();
            Toast.makeText(this, "Image Upload Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the oldest local upload placeholder (type 3) out of the list, when it is still there.
     */
    private void removePlaceholder() {
        // The list is newest first, so the last index holds the oldest placeholder. For example,
        // with placeholders at 0 and 3, the one at 3 is removed.
        int placeholder = presenter.getMessageOutputList().lastIndexOf(new MessageOutput().type(3));
        if (placeholder >= 0) {
            presenter.getMessageOutputList().remove(placeholder);
            adapter.notifyItemRemoved(placeholder);
        }
    }

    @Override
    public void onConversationItemClicked(int position) {
        // While an upload is running, the viewer does not open.
        if (!isUploading) {
            // Any row opens the viewer as long as at least one image message exists.
            if (images.size() > 0) {
                MessageOutput model = presenter.getMessageOutputList().get(position);
                Intent intent = new Intent(ConversationActivity.this, PhotoZoomActivity.class);
                for (int i = 0; i < images.size(); ++i) {
                    // "position" is put only when the tapped message is found in images. Otherwise
                    // the viewer gets no position extra. The placeholder of one's own picture, sent
                    // but not yet echoed, has no id, here as in images.
                    if (Objects.equals(model.getId(), images.get(i).getId())) {
                        intent.putExtra("position", i);
                    }
                }
                // The whole images list goes to the viewer as JSON.
                intent.putExtra("imagesList", ApiClient.createGson().toJson(images));
                startActivity(intent);
            }
        } else {
            Toast.makeText(this, "please wait for media uploading...", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onConversationLongItemClicked(int position) {
        // The message is read before the dialog opens, so Delete uses this message's conversation
        // id and id, and position comes back in onDeleteMessageSuccess.
        MessageOutput message = presenter.getMessageOutputList().get(position);

        Dialog.getInstance(ConversationActivity.this).alert("Are you sure ?", " ", "Delete", "Cancel", v -> {
            Dialog.getInstance(ConversationActivity.this).dismiss();
            presenter.deleteMessage(position, message.getConversationId(), message.getId());
        }, v -> {
            Dialog.getInstance(ConversationActivity.this).dismiss();
        }, R.drawable.button_red);
    }
}

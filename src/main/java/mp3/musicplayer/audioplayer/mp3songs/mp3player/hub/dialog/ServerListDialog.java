/*
 * Finds hub servers on the local network by broadcasting a UDP message and listing each device
 * that answers, then lets the user pick one. ScanTask sends the broadcast on a worker thread and
 * collects replies until none arrives for five seconds. It publishes each reply as a name, tab,
 * address string, and the main thread adds new strings to users, which UserAdapter shows by
 * reference. Picking a row passes the address part to MainHubActivity.joinServer, and the join
 * button hands over to MainHubActivity.onJoinClicked; both then dismiss the dialog. Only one scan
 * runs at a time.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.MainHubActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.adapter.UserAdapter;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.Logger;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.NetworkHelper;

public class ServerListDialog extends DialogFragment implements UserAdapter.UserClickListener {
    private Button joinButton, refreshButton;
    private RecyclerView usersList;
    /**
     * Shared with usersAdapter by reference and changed only on the main thread, in onPreExecute
     * and onProgressUpdate.
     */
    private ArrayList<String> users;
    private UserAdapter usersAdapter;
    /**
     * Null until the first scan. A task that ends by timeout is marked cancelled, which lets
     * refreshServers start the next one.
     */
    private ScanTask refreshTask;
    private View emptyView;

    public static ServerListDialog newInstance() {
        return new ServerListDialog();
    }

    @Override
    @SuppressLint({"InflateParams"})
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_join_servers,
                null);
        this.joinButton = layout.findViewById(R.id.join);
        this.refreshButton = layout.findViewById(R.id.refresh);
        this.usersList = layout.findViewById(R.id.list_users);
        this.usersList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.usersList.setItemAnimator(new DefaultItemAnimator());
        this.emptyView = layout.findViewById(R.id.empty_view);
        // users is created on every start; refreshServers runs only on a fresh one.
        users = new ArrayList<>();

        setupViews();

        Dialog listDialog = new AlertDialog.Builder(getActivity())
                .setView(layout)
                .create();
        listDialog.setCanceledOnTouchOutside(false);
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (savedInstanceState == null) {
            refreshServers();
        }
        return listDialog;
    }


    /**
     * Has to run after users is created, because the adapter keeps a reference to that list.
     */
    public void setupViews() {
        this.joinButton.setOnClickListener(new JoinClickListener());
        this.refreshButton.setOnClickListener(new RefreshClickListener());
        this.usersAdapter = new UserAdapter(getActivity(), this.users, this);
        this.usersList.setAdapter(this.usersAdapter);
        updateEmptyView();
    }

    private void refreshServers() {
        // A new scan starts only when none has run yet or the last one was cancelled; otherwise a
        // toast says a scan is already in progress.
        if (this.refreshTask == null || this.refreshTask.isCancelled()) {
            this.refreshTask = new ScanTask();
            this.refreshTask.execute(new Void[0]);
            return;
        }
        Toast.makeText(getActivity(), getString(R.string.refresh_in_progress), Toast
                .LENGTH_SHORT).show();
    }

    /**
     * Hides the empty view while at least one user is listed, and shows it again otherwise.
     */
    public void updateEmptyView() {
        if (this.users.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUserClick(int position) {
        ((MainHubActivity) getActivity()).joinServer(this.users.get(position)
                .split("\t")[1]);
        dismiss();
    }

    private class ScanTask extends AsyncTask<Void, String, Void> {
        private DatagramSocket socket;

        private ScanTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing here, on the main thread, empties the list before any reply to the new scan
            // can arrive.
            users.clear();
            updateEmptyView();
            usersAdapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String broadcastIp = NetworkHelper.getHotspotIp(getActivity());
            if (broadcastIp != null && !broadcastIp.equals("Error") && NetworkHelper
                    .isWifiEnabled(getActivity()) && NetworkHelper.isWifiConnected(getActivity
                    ())) {
                // Keeps the first three parts of the address: a.b.c.d becomes a.b.c, and the
                // broadcast then goes to a.b.c.255.
                broadcastIp = broadcastIp.substring(0, broadcastIp.lastIndexOf("."));
            } else {
                // without a Wi-Fi address (hosting a hotspot, say) the scan goes to every device
                // on the local network
                broadcastIp = "255.255.255";
            }
            // The payload is the fixed text "Hello", sent once to port 4747.
            byte[] message = "Hello".getBytes();
            try {
                socket = new DatagramSocket();
                try {
                    socket.send(new DatagramPacket(message, message.length, InetAddress
                            .getByName(broadcastIp + ".255"), 4747));
                } catch (Exception e) {
                    // A failed send is only logged, and the task still listens for replies.
                    try {
                        Logger.logException(e);
                    } catch (Exception e2) {
                        Logger.logException(e2);
                        return null;
                    }
                }
                // One buffer serves every receive, so a reply longer than 1024 bytes is cut to
                // that size.
                DatagramPacket packet = new DatagramPacket(new byte[1024], 0, 1024);
                while (true) {
                    try {
                        // Each receive waits at most five seconds, so the scan ends five seconds
                        // after the last reply, or five seconds after the send if nobody answers.
                        socket.setSoTimeout(5000);
                        socket.receive(packet);
                        if (packet.getData() != null) {
                            // Only the received bytes are decoded, since the reused buffer still
                            // holds the tail of an earlier, longer reply.
                            String username = new String(packet.getData(), 0, packet.getLength());
                            String user = username.trim() + "\t" + packet.getAddress().getHostAddress();
                            // Replies from this device's own hotspot address are skipped; the main
                            // thread, which owns the list, skips duplicate entries.
                            if (!user.split("\t")[1]
                                    .equals(NetworkHelper.getHotspotIp(getActivity()))) {
                                publishProgress(user);
                            }
                        } else Logger.debug("No data");
                    } catch (SocketTimeoutException e) {
                        // Marking the task cancelled sends it to onCancelled, which closes the
                        // socket, and lets refreshServers accept a new scan.
                        cancel(true);
                        return null;
                    } catch (Exception e) {
                        // Any other receive error is logged, and the loop keeps listening.
                        Logger.logException(e);
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (!users.contains(values[0])) {
                users.add(values[0]);
            }
            // The empty view and the rows are updated after every reply, even a duplicate one.
            updateEmptyView();
            usersAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            try {
                // The close is wrapped so that any error from closing, or from a socket that was
                // never created, is ignored.
                socket.close();
            } catch (Exception e) {
            }
            socket = null;
        }
    }

    class JoinClickListener implements View.OnClickListener {
        JoinClickListener() {
        }

        public void onClick(View v) {
            ((MainHubActivity) getActivity()).onJoinClicked();
            dismiss();
        }
    }

    class RefreshClickListener implements View.OnClickListener {

        public void onClick(View v) {
            refreshServers();
        }
    }
}

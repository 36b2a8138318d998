/*
 * Lists entries as rows that show a name and reports the position of a tapped row to a
 * UserClickListener. Each entry is a string, and the text before its first tab is what the row
 * shows. The caller owns the list and looks the entry up again by the reported position.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserHolder> {

    public Context context;
    /**
     * Entries are expected as a name, a tab, then an address. The list is held by reference, so
     * the owner changes it and then calls notifyDataSetChanged.
     */
    public ArrayList<String> users;
    public UserClickListener listener;

    public UserAdapter(Context context, ArrayList<String> data, UserClickListener listener){
        this.context = context;
        this.users = data;
        this.listener = listener;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .list_item_users_row, parent, false);
        return new UserHolder(view);
    }

    @Override
    public void onBindViewHolder(final UserHolder holder, final int position) {
        // Entries starting with "null" get no name and no click handler in this bind, so a
        // recycled row keeps nothing of its earlier user.
        if (!users.get(position).startsWith("null")) {
            // Only the text before the first tab is shown; an entry with no tab is shown whole.
            holder.nameView.setText(users.get(position).split("\t")[0]);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the bind-time position, which the listener uses to look up the
                        // entry in the list it supplied.
                        listener.onUserClick(position);
                    }
                }
            });
        } else {
            holder.nameView.setText("");
            holder.container.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class UserHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public LinearLayout container;

        public UserHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.username);
            container = itemView.findViewById(R.id.viewId);
        }
    }

    public interface UserClickListener{
        void onUserClick(int position);
    }
}

/*
 * A click listener whose kind picks the action. Kinds 0 and 1 start CanaisActivity and
 * FilmesActivity. Kinds 2 and 3 put a new SeriesFragment or SearchFragment into the activity's
 * container and add the change to the back stack. Any other kind opens a playlist options dialog
 * whose two buttons get PlaylistDialogClickListener kinds 0 and 1. Kinds 2 and 3 share the same
 * container lookup, with fragment_container tried before fragment_container_option.
 */
package app.fragments

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.example.unitv.R
import com.example.unitv.activities.CanaisActivity
import com.example.unitv.activities.FilmesActivity
import androidx.appcompat.app.AlertDialog

class SeriesNavigationClickListener(val fragment: SeriesFragment, val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val intent = Intent(
                    fragment.requireContext(),
                    CanaisActivity::class.java
                )
                fragment.startActivity(intent)
                return
            }

            1 -> {
                val intent = Intent(
                    fragment.requireContext(),
                    FilmesActivity::class.java
                )
                fragment.startActivity(intent)
                return
            }

            2 -> {
                // A new SeriesFragment is created on each click, even when the current screen
                // already shows one.
                val seriesFragment = SeriesFragment()
                // fragment_container is tried first and fragment_container_option second; if activity
                // is null or neither view exists, containerId is null.
                val containerId =
                    ((if (fragment.activity != null) fragment.activity!!
                        .findViewById<View?>(R.id.fragment_container) else null) ?: (if (fragment.activity != null) fragment.activity!!
                        .findViewById<View?>(R.id.fragment_container_option) else null))?.id
                if (containerId != null) {
                    val transaction =
                        fragment.parentFragmentManager.beginTransaction()
                    // replace removes the fragment now in the container. addToBackStack lets Back
                    // bring that fragment back.
                    transaction.replace(containerId, seriesFragment)
                    transaction.addToBackStack(null)
                    // commit schedules the transaction on the fragment manager rather than running
                    // it at once.
                    transaction.commit()
                } else {
                    Log.w(
                        "SeriesFragment",
                        "Nenhum container encontrado para abrir SeriesFragment."
                    )
                }
                return
            }

            3 -> {
                val searchFragment = SearchFragment()
                // Same lookup as kind 2. If neither view is found, only a warning is logged and
                // the screen stays as it is.
                val containerId =
                    ((if (fragment.activity != null) fragment.activity!!
                        .findViewById<View?>(R.id.fragment_container) else null) ?: (if (fragment.activity != null) fragment.activity!!
                        .findViewById<View?>(R.id.fragment_container_option) else null))?.id
                if (containerId != null) {
                    val transaction =
                        fragment.parentFragmentManager.beginTransaction()
                    transaction.replace(containerId, searchFragment)
                    transaction.addToBackStack(null)
                    transaction.commit()
                } else {
                    Log.w(
                        "SeriesFragment",
                        "Nenhum container encontrado para abrir SearchFragment."
                    )
                }
                return
            }

            else -> {
                val inflater: LayoutInflater? = fragment.layoutInflater
                // Inflated with no parent, so the dialog sets the layout of the root view.
                val dialogView = inflater!!.inflate(R.layout.dialog_playlist_options, null, false)
                val btnCreatePlaylist =
                    dialogView.findViewById<TextView>(R.id.btnCreatePlaylist)
                val btnAdicionarPlaylistpadrao =
                    dialogView.findViewById<TextView>(R.id.btnAdicionarPlaylistpadrao)

                // The dialog is created before the button listeners so that each listener can be
                // given the dialog.
                val dialog: AlertDialog =
                    AlertDialog.Builder(fragment.requireContext(), R.style.CustomAlertDialog)
                        .setView(dialogView).create()

                btnCreatePlaylist.setOnClickListener(PlaylistDialogClickListener(fragment, dialog, 0))
                btnAdicionarPlaylistpadrao.setOnClickListener(PlaylistDialogClickListener(fragment, dialog, 1))

                dialog.show()
            }
        }
    }
}

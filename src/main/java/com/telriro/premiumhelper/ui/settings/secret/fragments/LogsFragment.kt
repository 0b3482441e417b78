/*
 * Lists log files supplied by PhLogsHelper and, when one is tapped, shows its contents as HTML in
 * a WebView. The list is fetched and its adapter built on an IO coroutine tied to the fragment's
 * lifecycle, then attached on the main thread. A tap reveals the viewer and close button straight
 * away, reads the file on IO, and hands the text back to Main for loading. The back button is only
 * wired once the list has loaded.
 */
package com.telriro.premiumhelper.ui.settings.secret.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.telriro.premiumhelper.databinding.FragmentLogsBinding
import com.telriro.premiumhelper.ui.settings.secret.PhLogsHelper
import com.telriro.premiumhelper.ui.settings.secret.adapters.LogsAdapter
import com.telriro.premiumhelper.ui.settings.secret.model.LogItem
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LogsFragment : Fragment() {

    /**
     * Assigned in onCreateView and read later from coroutines and click listeners.
     */
    lateinit var binding: FragmentLogsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLogsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment has no context, nothing is loaded and the back button is never wired.
        context?.let { ctx ->
            lifecycleScope.launch(Dispatchers.IO) {
                val itemList = PhLogsHelper.getLogs(ctx)
                val adapterLogs = LogsAdapter(itemList, object : LogsAdapter.OnClickListener {
                    override fun onItemClick(item: LogItem) {
                        // The viewer becomes visible before the file is read, so it shows the
                        // previous content, or none, until loading finishes.
                        binding.btnClose.visibility = View.VISIBLE
                        binding.constraintWebView.visibility = View.VISIBLE
                        // Each tap registers a new listener, which replaces the earlier one.
                        binding.btnClose.setOnClickListener {
                            binding.btnClose.visibility = View.GONE
                            binding.constraintWebView.visibility = View.GONE
                        }

                        // Loads the log file content into the HTML viewer
                        lifecycleScope.launch(Dispatchers.IO) {
                            val sb = StringBuilder()
                            context?.let {
                                try {
                                    val reader = BufferedReader(FileReader(File(item.filePath)))
                                    var line: String?
                                    while (reader.readLine().also { line = it } != null) sb.append(
                                        line
                                    )
                                    reader.close()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            val html = sb.toString()
                            withContext(Dispatchers.Main) {
                                // The base URL is null, and the text is given as HTML declared as
                                // UTF-8.
                                binding.htmlViewer.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
                            }
                        }
                    }
                })

                // The adapter is built on IO, but the RecyclerView is only configured here on
                // Main.
                withContext(Dispatchers.Main) {
                    binding.logList.apply {
                        layoutManager = LinearLayoutManager(context)
                        adapter = adapterLogs
                    }

                    binding.btnBack.setOnClickListener {
                        findNavController().navigateUp()
                    }
                }
            }
        }
    }
}

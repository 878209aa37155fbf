/*
 * Keeps one websocket connection and shows its state to the UI through LiveData. connectWebsocket
 * builds a RequestHelper on the IO dispatcher with four callbacks. Each callback clears the
 * connecting flag and pushes a status, the received text or the connected flag through update.
 * startSendData sends a location as JSON when the socket is open and otherwise starts a
 * connection. disconnectSocket closes the socket with a normal close code.
 */
package com.dradaria.cgm_vtms.map

import android.location.Location
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.java_websocket.framing.CloseFrame
import org.json.JSONObject

class HomeSliderViewModel : ViewModel() {
    var socket: RequestHelper? = null

    val connected: MutableLiveData<Boolean> =
        MutableLiveData(false)
    val message: MutableLiveData<String> =
        MutableLiveData("")
    val loading: MutableLiveData<Boolean> =
        MutableLiveData(false)
    val closed: MutableLiveData<Boolean> =
        MutableLiveData(false)
    // Set by the map screen when HomeSlider is to show it afresh
    val resetHomeEvent: MutableLiveData<Boolean> =
        MutableLiveData(false)

    /**
     * SocketClosed takes the exception from the fourth callback but keeps no property for it, so
     * observers can only tell that the socket closed.
     */
    sealed class SocketStatus {
        class SocketConnected() : SocketStatus()
        class SocketConnecting() : SocketStatus()
        class SocketInitial() : SocketStatus()
        class SocketDisconnected() : SocketStatus()
        class SocketClosed(e: Exception?) : SocketStatus()
    }

    val connectionState =
        MutableLiveData<SocketStatus>(SocketStatus.SocketInitial())

    // The socket's thread hands each change to the main thread in order (postValue would keep only the last)
    private fun <T> MutableLiveData<T>.update(value: T) = viewModelScope.launch(Dispatchers.Main) { this@update.value = value }

    // Set while a connection attempt is in progress, so no second socket is opened
    var connecting = false
    /**
     * isconnected is unwrapped with !! in the second callback, so callers pass a non-null value;
     * startSendData passes true so connected also becomes true.
     */
    fun connectWebsocket(
        isconnected: Boolean?,
        token: String
    ) = viewModelScope.launch(Dispatchers.IO) {
        Log.e(
            "WEBURL",
            "wss://vtms.example:7890/EchoAll/"
        )

        // A second call returns at once while the flag, set right after connect(), is still true.
        if (connecting) {
            return@launch
        }
        socket = RequestHelper(
            { text ->

                if (connectionState.value !is SocketStatus.SocketConnecting) {
                    connectionState.update(SocketStatus.SocketConnecting())
                }

                connecting = false
                Log.e("TAG", "WebSocketData: $text")
                message.update(text)

            },
            {
                connectionState.update(SocketStatus.SocketConnected())
                connecting = false
                if (isconnected!!) {
                    connected.update(true)
                }
            },
            token,
            {
                connecting = false
                connectionState.update(SocketStatus.SocketDisconnected())
            },
            {
                connecting = false
                connectionState.update(SocketStatus.SocketClosed(it))

            }
        )

        socket?.connect()
        connecting = true
    }


    fun disconnectSocket() {
        Log.e("WebSocketData", "disconnectSocket: ")
        viewModelScope.launch(Dispatchers.IO) {
            // The close call runs on the IO dispatcher, off the main thread.
            socket?.close(CloseFrame.NORMAL, "Close Socket Manually")
        }
    }

    fun startSendData(
        location: Location?,
        token: String
    ) = viewModelScope.launch(Dispatchers.IO) {
        Log.e("WebSocketData", "startSendData: " + location.toString() + "<<")

        // A null location sends nothing and starts no connection.
        if (location != null) {
            if (socket?.isOpen == true) {
                val obj = JSONObject()
                obj.put("username", "Test-USER")
                obj.put("lattitude", location.latitude)
                obj.put("longitude", location.longitude)

                val messageData = obj.toString()
                socket?.sendMessage(messageData)


            } else {
                // If there is no socket or it is not open, this location is dropped and a
                // connection is started instead; a later call sends once isOpen is true.
                connectWebsocket(true, token)
            }
        }
    }

}

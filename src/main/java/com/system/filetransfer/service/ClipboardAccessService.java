/*
 * Bound service that receives clipboard contents from paired devices over UDP and rebroadcasts
 * them inside the app. onCreate starts a coroutine on the IO dispatcher that opens the local
 * database, binds an unbound-then-configured socket on port 32200, advertises that port through
 * NsdServiceRegistrar and then blocks in listenForClipboard. The loop joins datagrams into one
 * message, parses it as ClipboardData, finds the sending Equipment by publicId, decrypts the
 * content with that device's id and broadcasts the text. onDestroy clears running and closes the
 * socket, which is what lets the blocked loop return.
 */
package com.system.filetransfer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.room.Room;

import com.system.filetransfer.bean.ClipboardDataOuterClass;
import com.system.filetransfer.bean.database.Equipment;
import com.system.filetransfer.dao.base.MyDB;

import app.db.EquipmentDao;
import app.nearby.NsdServiceRegistrar;
import app.media.notify.ToastRunnable;
import app.clipboard.CoroutineUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class ClipboardAccessService extends Service {
	/**
	 * Created and registered in the onCreate coroutine; onDestroy unregisters it.
	 */
	public NsdServiceRegistrar serviceRegistration;
	public DatagramSocket socket;
	public EquipmentDao equipmentDao;
	/**
	 * Volatile because onDestroy clears it on the main thread while the IO thread loops on it.
	 */
	public volatile boolean running;
	public final LocalBinder binder;

	public ClipboardAccessService() {
		this.binder = new LocalBinder();
	}

	/**
	 * Runs until running is false; every break out of the inner loop drops the bytes collected so
	 * far and starts a new message.
	 */
	public final void listenForClipboard() {
		this.running = true;
		// Used when the DAO is not yet set, so no sender can match and the message is dropped.
		Iterable noEquipment = EmptyList.INSTANCE;
		while (this.running) {
			DatagramSocket socket = this.socket;
			if (socket != null && socket.isBound()) {
				// Holds the bytes of the message in progress across packets; each packet is
				// appended to it.
				byte[] received = new byte[0];
				byte[] buffer = new byte[64000];
				DatagramPacket packet = new DatagramPacket(buffer, 64000);
				while (true) {
					int length;
					byte[] data;
					try {
						// With the 5 ms timeout, receive throws often when idle, and the catch
						// below keeps waiting without losing collected bytes.
						socket.receive(packet);
						length = packet.getLength();
						if (length <= 0) {
							continue;
						}
						// Keeps only the bytes actually received, not the whole 64000-byte buffer.
						byte[] chunk = ArraysKt.copyOfRange(packet.getData(), 0, length);
						if (chunk.length != 0) {
							int oldLength = received.length;
							int chunkLength = chunk.length;
							// Appends the chunk, so a 64000-byte packet followed by a 500-byte one
							// gives a 64500-byte message.
							data = Arrays.copyOf(received, oldLength + chunkLength);
							System.arraycopy(chunk, 0, data, oldLength, chunkLength);
						} else {
							data = received;
						}
					} catch (Exception e) {
						// Receiving fails for good once the service has stopped and closed the socket.
						if (!this.running) {
							break;
						}
						continue;
					}
					try {
						// A packet that does not fill the buffer ends the message.
						if (packet.getData().length > length) {
							ClipboardDataOuterClass.ClipboardData clipboardData = null;
							try {
								clipboardData = ClipboardDataOuterClass.ClipboardData.parseFrom(data);
							} catch (Exception ignored) {
							}
							if (clipboardData != null) {
								EquipmentDao dao = this.equipmentDao;
								// Loads every stored device on each message and scans them in
								// order.
								Iterable equipmentList = dao != null ? dao.getAll() : noEquipment;
								Equipment eq = null;
								for (Object item : equipmentList) {
									// The message's from field must equal the device's publicId; a
									// message from an unknown device is dropped without notice.
									if (Intrinsics.areEqual(((Equipment) item).publicId(), clipboardData.getFrom())) {
										eq = (Equipment) item;
										break;
									}
								}
								if (eq == null) {
									break;
								}
								try {
									byte[] content = clipboardData.getContent().toByteArray();
									String id = eq.getId();
									// The IV is the UTF-8 bytes of a constant string, the same for
									// every message and device.
									byte[] iv = "PLACEHOLDER_IV16".getBytes(Charsets.UTF_8);
									// The key is the matched device's id, so only a device known
									// by that id can produce readable content.
									String text = CoroutineUtils.decrypt(content, id, iv);
									Intent intent = new Intent();
									intent.setAction("ClipboardAccessServiceActionReceived");
									// Setting the package keeps the broadcast inside this app.
									intent.setPackage(getPackageName());
									intent.putExtra("type", clipboardData.getTypeValue());
									intent.putExtra("from", eq.getName());
									intent.putExtra("content", text);
									this.sendBroadcast(intent);
									break;
								} catch (Exception e) {
									System.out.println(e);
									break;
								}
							} else {
								// A Toast has to be shown from the main looper; since this loop
								// runs on the IO dispatcher, the toast is usually posted there.
								if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
									Toast.makeText(this, "Unable to parse data", Toast.LENGTH_LONG).show();
									break;
								}
								new Handler(Looper.getMainLooper()).post(
										new ToastRunnable(this, "Unable to parse data"));
								break;
							}
						} else {
							ClipboardDataOuterClass.ClipboardData clipboardData = null;
							try {
								clipboardData = ClipboardDataOuterClass.ClipboardData.parseFrom(data);
							} catch (Exception ignored) {
							}
							// A full packet may already hold the whole message; otherwise keep collecting.
							if (clipboardData != null) {
								EquipmentDao dao = this.equipmentDao;
								Iterable equipmentList = dao != null ? dao.getAll() : noEquipment;
								Equipment eq = null;
								for (Object item : equipmentList) {
									if (Intrinsics.areEqual(((Equipment) item).publicId(), clipboardData.getFrom())) {
										eq = (Equipment) item;
										break;
									}
								}
								if (eq != null) {
									byte[] content = clipboardData.getContent().toByteArray();
									String id = eq.getId();
									byte[] iv = "PLACEHOLDER_IV16".getBytes(Charsets.UTF_8);
									String text = CoroutineUtils.decrypt(content, id, iv);
									Intent intent = new Intent();
									intent.setAction("ClipboardAccessServiceActionReceived");
									intent.setPackage(getPackageName());
									intent.putExtra("type", clipboardData.getTypeValue());
									intent.putExtra("from", eq.getName());
									intent.putExtra("content", text);
									this.sendBroadcast(intent);
								}
								break;
							}
						}
					} catch (Exception e) {
						System.out.println(e);
						break;
					}
					// Reached only when a full-size packet did not yet parse, so the collected
					// bytes carry over to the next receive.
					received = data;
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Coroutine body that sets up the database, socket and advertising, then runs the receive
		// loop on the dispatcher it was given.
		@DebugMetadata(c = "com.system.filetransfer.service.ClipboardAccessService$onCreate$1", f = "ClipboardAccessService.kt", l = {}, m = "invokeSuspend")
		final class OnCreateCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
			public CoroutineScope scope;

			public OnCreateCoroutine(Continuation<Object> completion) {
				super(2, completion);
			}

			@Override
			public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
				// Builds a fresh coroutine for this call and runs its body directly, so invoke
				// returns only after the receive loop ends.
				OnCreateCoroutine coroutine = new OnCreateCoroutine((Continuation) completion);
				coroutine.scope = value;
				Unit unit = Unit.INSTANCE;
				coroutine.invokeSuspend(unit);
				return unit;
			}

			@Override
			public final Object invokeSuspend(Object result) {
				try {
					CoroutineUtils.throwOnFailure(result);
					Context context = ClipboardAccessService.this;
					// Main-thread queries are allowed, and a version change with no usable
					// migration wipes the tables through dropAllTables.
					MyDB db = Room.databaseBuilder(context.getApplicationContext(), MyDB.class,
							"com.system.filetransfer.db").allowMainThreadQueries().fallbackToDestructiveMigration()
							.build();
					ClipboardAccessService.this.equipmentDao = db.equipmentDao();
					ClipboardAccessService.this.serviceRegistration = new NsdServiceRegistrar(
							Equipment.Companion.getCurrent().publicId(), "_hypobenthos._udp", 32200, null);
					// The socket is created unbound so that the timeout and address reuse are set
					// before bind, since address reuse must be set before binding.
					ClipboardAccessService.this.socket = new DatagramSocket(null);
					DatagramSocket socket = ClipboardAccessService.this.socket;
					if (socket != null) {
						// A 5 ms receive timeout lets the loop notice a cleared running flag
						// quickly even when no data arrives.
						socket.setSoTimeout(5);
					}
					socket = ClipboardAccessService.this.socket;
					if (socket != null) {
						socket.setReuseAddress(true);
					}
					try {
						socket = ClipboardAccessService.this.socket;
						if (socket != null) {
							// Binds the same port 32200 that the NSD registration advertises.
							socket.bind(new InetSocketAddress(32200));
						}
						ClipboardAccessService service = ClipboardAccessService.this;
						NsdServiceRegistrar registration = service.serviceRegistration;
						if (registration != null) {
							registration.register(service);
						}
						// Blocks this coroutine until onDestroy stops the loop; a failed bind or
						// register skips the loop and only prints the error.
						ClipboardAccessService.this.listenForClipboard();
					} catch (Exception e) {
						System.out.println(e);
					}
					return Unit.INSTANCE;
				} catch (Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			}

			@Override
			public final Continuation<Unit> create(Object value, Continuation<?> completion) {
				// Used by the coroutine machinery to start the body with the scope it was launched
				// in.
				OnCreateCoroutine coroutine = new OnCreateCoroutine((Continuation) completion);
				coroutine.scope = (CoroutineScope) value;
				return (Continuation<Unit>) (Continuation) coroutine;
			}

			// Passes checked exceptions on without declaring them.
			private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		}
		// Handed to CoroutineUtils.launch with GlobalScope and the IO dispatcher, so the blocking
		// setup and loop stay off the main thread.
		CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), null, new OnCreateCoroutine(null), 2, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared before the socket closes, so the receive failure that the close causes is read
		// as a stop and not retried.
		this.running = false;

		try {
			DatagramSocket socket = this.socket;
			if (socket != null) {
				socket.close();
			}
			NsdServiceRegistrar registration = this.serviceRegistration;
			if (registration != null) {
				registration.unregister();
			}
		} catch (Exception e) {
			System.out.println(e);
		}

	}

	/**
	 * Returned from onBind; it declares no methods of its own.
	 */
	public final class LocalBinder extends Binder {
	}

}

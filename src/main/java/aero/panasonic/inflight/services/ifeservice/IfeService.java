/*
 * Runs an Android bound service that hands the IIfeServiceApi binder to client apps and routes
 * each call either to an IfeEventManager or to worker threads. onBind starts or reuses three
 * singleton worker threads for the media player, the system event proxy and the map list manager,
 * and fetches or builds their handlers. It also creates any missing static callback lists, and
 * creates an event manager only when ServiceUtil.isOnSeatback() is true. Most binder methods check
 * the calling package first. They then forward to the event manager when one exists; otherwise
 * they keep the client callback in a per-feature RemoteCallbackList keyed by client id and post a
 * Message whose what code, arg1 id and obj callback the worker handler consumes. When a client
 * process dies, its list drops the id, and several lists also post the same code as the matching
 * unsubscribe call; onDestroy stops the threads, deletes their singletons and kills and nulls
 * every list.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.data.IfeDataSourceManager;
import aero.panasonic.inflight.services.data.IfeEventManager;
import aero.panasonic.inflight.services.data.datasourcemanager.IfePssDataSourceManager;
import aero.panasonic.inflight.services.data.datasourcemanager.IfeSettingsDataSourceManager;
import aero.panasonic.inflight.services.data.datasourcemanager.IfeSystemDataSourceManager;
import aero.panasonic.inflight.services.dynamiclogging.DynamicLoggingService;
import aero.panasonic.inflight.services.ifeservice.aidl.ICatalogStatusUpdateCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IComponentActivationCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IConnectingGateInfoChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IEPGEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IExConnectEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IInventoryAdjstEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ILiveTextNewsUpdateCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IOrderStatusChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPesEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IServiceDiscoveryEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISettingsEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IStationListingChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.surveys.ISurveyEventCallback;
import aero.panasonic.inflight.services.security.PrivilegeChecker;
import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Worker thread and handler references live in instance fields, but every callback list sits in a
 * static field, so lists created by one bind persist until onDestroy kills and nulls them.
 */
public class IfeService extends Service {

    /**
     * Pairs a RemoteCallbackList with an id-to-callback map. Each callback is registered with its
     * Integer id as the cookie, so when the client's process dies onCallbackDied gets that id back
     * and can drop the matching map entry.
     */
    public final class FlightDataCallbackList extends RemoteCallbackList {
		/**
		 * Guarded by synchronizing on the map itself in setCallback, onCallbackDied and kill; it
		 * holds at most one callback per id.
		 */
		private final HashMap <Integer, IFlightDataEventCallback> callbacks =
					new HashMap <Integer, IFlightDataEventCallback>();

		/**
		 * A non-null callback is registered and replaces any entry for id; null removes the entry.
		 * For example setCallback(3, a) then setCallback(3, b) leaves b mapped and unregisters a,
		 * and setCallback(3, null) afterwards unregisters b. Passing the very same object again
		 * leaves it registered because the identity check below skips it.
		 */
		public final void setCallback(int id, IFlightDataEventCallback callback) {
			synchronized (callbacks) {
				IFlightDataEventCallback previous;
				if (callback != null) {
					register(callback, id);
					previous = callbacks.put(id, callback);
				} else {
					previous = callbacks.remove(id);
				}
				
				// The replaced callback carries the same id cookie, so without unregistering it a
				// later death of the old client would remove the new client's map entry and post
				// an unsubscribe for an id that is still in use.
				if (previous != null && previous != callback) {
					unregister(previous);
				}
			}
		}
		
		/**
		 * Called by RemoteCallbackList when the client's process dies, with the id given to
		 * register as data. After dropping the entry it posts 6002, the code
		 * unregisterFlightDataEventController and unsubscribeFlightDataEvent also send, with the
		 * dead callback in obj so the system event thread ends that subscription too.
		 */
		@Override
		public final void onCallbackDied(IInterface callbackInterface, Object data) {
			IFlightDataEventCallback callback = (IFlightDataEventCallback) callbackInterface;
			Integer id = (Integer) data;
			Log.v(TAG, "UnSubscribing FlightData events as callback died" + id);
			synchronized (callbacks) {
				callbacks.remove(id);
			}
			
			// An empty Bundle is attached, the same shape unregisterFlightDataEventController
			// sends.
			Bundle args = new Bundle();

			Message msg = DebugLog.newMessage(DebugLog.logMessage("Calling unsubscribe for FlightData callback"),
					new StringBuilder("Thread count: "));
			msg.what = 6002;
			msg.arg1 = id;
			msg.obj = callback;
			
			msg.setData(args);
			
			// systemEventHandler is an instance field set in onBind; while it is null the message
			// is dropped and only the map entry is removed.
			if (systemEventHandler != null)
				systemEventHandler.sendMessage(msg);
		}

		/**
		 * Clears the map and kills the base list under one lock, so a concurrent setCallback
		 * cannot slip an id in between the two steps; after kill the base list rejects further
		 * registrations.
		 */
		@Override
		public final void kill() {
		    synchronized (callbacks) {
		        callbacks.clear();
		        super.kill();
		    }
		}
			
	};
	
	/**
	 * Same id-keyed pattern as FlightDataCallbackList, plus getCallback so
	 * subscribeServiceDiscoveryEvent can attach the registered callback to its message.
	 */
	public final class ServiceDiscoveryCallbackList extends RemoteCallbackList {
		private final HashMap <Integer, IServiceDiscoveryEventCallback> callbacks =
	                new HashMap <Integer, IServiceDiscoveryEventCallback>();
	    
	    public final void setCallback(int id, IServiceDiscoveryEventCallback callback) {
	        synchronized (callbacks) {
	            IServiceDiscoveryEventCallback previous;
	            if (callback != null) {
	                register(callback, id);
	                previous = callbacks.put(id, callback);
	            } else {
	                previous = callbacks.remove(id);
	            }
	            
	            if (previous != null && previous != callback) {
	                unregister(previous);
	            }
	        }
	    }
	    
	    /**
	     * Returns null when no callback is stored for id, for example before
	     * registerServiceDiscoveryController or after the client died or unregistered.
	     */
	    public final IServiceDiscoveryEventCallback getCallback(int id) {
	        return callbacks.get(id);
	    }
	    
	    /**
	     * Posts 11002, the code unsubscribeServiceDiscoveryEvent sends, with the dead callback in
	     * obj.
	     */
	    @Override
	    public final void onCallbackDied(IInterface callbackInterface, Object data) {
	        IServiceDiscoveryEventCallback callback = (IServiceDiscoveryEventCallback) callbackInterface;
	        Integer id = (Integer) data;
	        
	        Log.v(TAG, "UnSubscribing Service Discovery events as callback died: " + id);
	        
	        synchronized (callbacks) {
	            callbacks.remove(id);
	        }
	        
	        Message msg = new Message();
	   	    msg.what = 11002;
	   	    msg.arg1 = id;
	   	    msg.obj = callback;
	   	    
	   	    if (systemEventHandler != null)
	   	        systemEventHandler.sendMessage(msg);
	    }

	    @Override
	    public final void kill() {
	        synchronized (callbacks) {
	            callbacks.clear();
	            super.kill();
	        }
	    }
    };

    /**
     * Same id-keyed pattern; in the binder only registerIfeSystemEvent and
     * unregisterIfeSystemEvent write to it. A dead client's id is dropped from the map and no
     * handler message is posted.
     */
    public final class IfeServiceCallbackList extends RemoteCallbackList {
			
		private final HashMap <Integer, IIfeServiceEventCallback> callbacks =
					new HashMap <Integer, IIfeServiceEventCallback>();
					
		
		public final void setCallback(int id, IIfeServiceEventCallback callback) {
			Log.v(TAG, "setCallback()");
			synchronized (callbacks) {
				IIfeServiceEventCallback previous;
				if (callback != null) {
					// register returns false when the list has already been killed or the
					// callback's process is gone; the result is only logged and the map entry is
					// stored either way.
					boolean ret = register(callback, id);
					
					Log.v(TAG, "registration successful?  " + ret);
					
					previous = callbacks.put(id, callback);
				} else {
					previous = callbacks.remove(id);
				}
				
				if (previous != null && previous != callback) {
					unregister(previous);
				}
			}
		}
		
		/**
		 * Only the map entry is removed for this list; nothing is sent to a handler.
		 */
		@Override
		public final void onCallbackDied(IInterface callbackInterface, Object data) {
			Integer id = (Integer) data;
			Log.v(TAG, "UnSubscribing Ife service events as callback died" + id);
			synchronized (callbacks) {
				callbacks.remove(id);
			}
		}
		
		@Override
		public final void kill() {
		    synchronized (callbacks) {
		        callbacks.clear();
		        super.kill();
		    }
		}	  
    };

    /**
     * Same id-keyed pattern, written by registerPacInternalEvent and unregisterPacInternalEvent
     * when there is no event manager. A death only drops the map entry.
     */
    public final class PacInternalCallbackList extends RemoteCallbackList {
		
		private final HashMap <Integer, IPacInternalEventCallback> callbacks =
					new HashMap <Integer, IPacInternalEventCallback>();
					
		@Override
		public final void onCallbackDied(IInterface callbackInterface, Object data) {
			Integer id = (Integer) data;
			Log.v(TAG, "UnSubscribing System service events as callback died" + id);
			synchronized (callbacks) {
				callbacks.remove(id);
			}
		}

		@Override
		public final void kill() {
		    synchronized (callbacks) {
		        callbacks.clear();
		        super.kill();
		    }
		}

		public final void setCallback(int id, IPacInternalEventCallback callback) {
			synchronized (callbacks) {
				IPacInternalEventCallback previous;
				if (callback != null) {
					register(callback, id);
					
					previous = callbacks.put(id, callback);
				} else {
					previous = callbacks.remove(id);
				}
				
				if (previous != null && previous != callback) {
					unregister(previous);
				}
			}
		}
		  
    };

	/**
	 * Same pattern; getCallback supplies the callback that subscribeSystemServiceEvent attaches to
	 * 8001, and a dead client posts 8002, the code unsubscribeSystemServiceEvent sends.
	 */
	public final class SystemServiceCallbackList extends RemoteCallbackList {
		private final HashMap <Integer, ISystemServiceEventCallback> callbacks =
					new HashMap <Integer, ISystemServiceEventCallback>();
					
		
		public final void setCallback(int id, ISystemServiceEventCallback callback) {
			synchronized (callbacks) {
				ISystemServiceEventCallback previous;
				if (callback != null) {
					register(callback, id);
					
					previous = callbacks.put(id, callback);
				} else {
					previous = callbacks.remove(id);
				}
				
				if (previous != null && previous != callback) {
					unregister(previous);
				}
			}
		}
		
		@Override
		public final void onCallbackDied(IInterface callbackInterface, Object data) {
			ISystemServiceEventCallback callback = (ISystemServiceEventCallback) callbackInterface;
			Integer id = (Integer) data;
			Log.v(TAG, "UnSubscribing System service events as callback died" + id);
			synchronized (callbacks) {
				callbacks.remove(id);
			}
			
			Message msg = DebugLog.newMessage(DebugLog.logMessage("Calling unsubscribe for System Service callback"),
					new StringBuilder("Thread count: "));
			msg.what = 8002;
			msg.arg1 = id;
			msg.obj = callback;
			if (systemEventHandler != null)
				systemEventHandler.sendMessage(msg);
		}

		public final ISystemServiceEventCallback getCallback(int id) {
			return callbacks.get(id);
		}

		@Override
		public final void kill() {
		    synchronized (callbacks) {
		        callbacks.clear();
		        super.kill();
		    }
		} 
    };

	/**
	 * Same pattern for seat pairing: registerSeatPairingController fills it and
	 * subscribeSeatPairingEvent reads it through getCallback.
	 */
	public final class SeatCallbackList extends RemoteCallbackList {
		private final HashMap <Integer, ISeatEventCallback> callbacks =
					new HashMap <Integer, ISeatEventCallback> ();
					
		public final void setCallback(int id, ISeatEventCallback callback) {
			synchronized (callbacks) {
				ISeatEventCallback previous;
				if (callback != null) {
					register(callback, id);
					
					previous = callbacks.put(id, callback);
				} else {
					previous = callbacks.remove(id);
				}
				
				if (previous != null && previous != callback) {
					unregister(previous);
				}
			}
		}
		
		public final ISeatEventCallback getCallback(int id) {
			return callbacks.get(id);
		}

		@Override
		public final void kill() {
		    synchronized (callbacks) {
		        callbacks.clear();
		        super.kill();
		    }
		} 

		/**
		 * Posts 5004, the code unsubscribeSeatPairingEvent uses, but with an empty Bundle, so in
		 * this case the handler finds no unsubscribedEvents list, unlike the explicit call that
		 * supplies the seat ids.
		 */
		@Override
		public final void onCallbackDied(IInterface callbackInterface, Object data) {
			ISeatEventCallback callback = (ISeatEventCallback) callbackInterface;
			Integer id = (Integer) data;
			Log.v(TAG, "UnSubscribing FlightMapImage events as callback died" + id);
			synchronized (callbacks) {
				callbacks.remove(id);
			}
			
			Message msg = DebugLog.newMessage(DebugLog.logMessage("Calling unsubscribe for FlightMapImage callback"),
					new StringBuilder("Thread count: "));
			msg.what = 5004;
			msg.arg1 = id;
			msg.obj = callback;
			Bundle args = new Bundle();

			msg.setData(args);
			
			if (systemEventHandler != null)
				systemEventHandler.sendMessage(msg);
		}
    }

    /**
     * Same pattern; subscribeFlightMapImageEvent stores the callback after posting 7001, and a
     * dead client posts 7002, the code unsubscribeFlightMapImageEvent sends.
     */
    public final class FlightMapImageCallbackList extends RemoteCallbackList {
		
		private final HashMap <Integer, IFlightMapImageEventCallback> callbacks =
					new HashMap <Integer, IFlightMapImageEventCallback>();
					
		@Override
		public final void onCallbackDied(IInterface callbackInterface, Object data) {
			IFlightMapImageEventCallback callback = (IFlightMapImageEventCallback) callbackInterface;
			Integer id = (Integer) data;
			Log.v(TAG, "UnSubscribing FlightMapImage events as callback died" + id);
			synchronized (callbacks) {
				callbacks.remove(id);
			}
			
			Bundle args = new Bundle();
			Message msg = DebugLog.newMessage(DebugLog.logMessage("Calling unsubscribe for FlightMapImage callback"),
					new StringBuilder("Thread count: "));
			msg.what = 7002;
			msg.arg1 = id;
			msg.obj = callback;

			msg.setData(args);
			if (systemEventHandler != null)
				systemEventHandler.sendMessage(msg);
		}

		@Override
		public final void kill() {
		    synchronized (callbacks) {
		        callbacks.clear();
		        super.kill();
		    }
		} 

		public final void setCallback(int id, IFlightMapImageEventCallback callback) {
			synchronized (callbacks) {
				IFlightMapImageEventCallback previous;
				if (callback != null) {
					register(callback, id);
					
					previous = callbacks.put(id, callback);
				} else {
					previous = callbacks.remove(id);
				}
				
				if (previous != null && previous != callback) {
					unregister(previous);
				}
			}
		}
		  
    };

	/**
	 * Tracks media player clients added by register and removed by unregisterPlayer. Unlike the
	 * other lists, a death is reported to the media player handler instead of the system event
	 * handler.
	 */
	public final class MediaPlayerCallbackList extends RemoteCallbackList {
					
		  private final HashMap <Integer, IMediaPlayerCallback> callbacks =
					new HashMap <Integer, IMediaPlayerCallback>();
		  
		  /**
		   * Drops the id, unregisters the dead callback from the base list and then sends 4003 for
		   * that id through sendPlayerMessage, the same message unregisterPlayer sends for an
		   * explicit removal.
		   */
		  @Override
			public final void onCallbackDied(IInterface callbackInterface, Object data) {
				IMediaPlayerCallback callback = (IMediaPlayerCallback) callbackInterface;
				Integer id = (Integer) data;
				synchronized (callbacks) {
					callbacks.remove(id);
				}
				
				unregister(callback);
				Log.v(TAG, "UNREGISTERING MEDIA CONTROLLER !!!! AS PROCESS DIED" + id);
				sendPlayerMessage(IfeService.this, id);
			}
				

			public final void setCallback(int id, IMediaPlayerCallback callback) {
				
				synchronized (callbacks) {
					IMediaPlayerCallback previous;
					if (callback != null) {
						register(callback, id);
						
						previous = callbacks.put(id, callback);
					} else {
						previous = callbacks.remove(id);
					}
					
					if (previous != null && previous != callback) {
						unregister(previous);
					}
				}
			}
		  
			@Override
		    public final void kill() {
		        synchronized (callbacks) {
		            callbacks.clear();
		            super.kill();
		        }
		    }
		  
    };
    
	  /**
	   * Same pattern; registerExtvMetadataController fills it, subscribeStationListingChangedEvent
	   * attaches the stored entry to 13001, and a death posts 13002 like
	   * unsubscribeStationListingChangedEvent.
	   */
	  public final class StationListingCallbackList extends RemoteCallbackList {
	        
            private final HashMap <Integer, IStationListingChangedCallback> callbacks =
                        new HashMap <Integer, IStationListingChangedCallback>();

            public final void setCallback(int id, IStationListingChangedCallback callback) {
                synchronized (callbacks) {
                    IStationListingChangedCallback previous;
                    if (callback != null) {
                        register(callback, id);
                        
                        previous = callbacks.put(id, callback);
                    } else {
                        previous = callbacks.remove(id);
                    }
                    
                    if (previous != null && previous != callback) {
                        unregister(previous);
                    }
                }
            }
            
            @Override
            public final void kill() {
                synchronized (callbacks) {
                    callbacks.clear();
                    super.kill();
                }
            }
            
            @Override
            public final void onCallbackDied(IInterface callbackInterface, Object data) {
                IStationListingChangedCallback callback = (IStationListingChangedCallback) callbackInterface;
                Integer id = (Integer) data;
                Log.v(TAG, "UnSubscribing Station listing events as callback died" + id);
                synchronized (callbacks) {
                    callbacks.remove(id);
                }
                
                Message msg = DebugLog.newMessage(DebugLog.logMessage("Calling unsubscribe for Station Listing callback"),
                        new StringBuilder("Thread count: "));
                msg.what = 13002;
                msg.arg1 = id;
                msg.obj = callback;
                if (systemEventHandler != null)
                    systemEventHandler.sendMessage(msg);
            }

            /**
             * Counts ids held in the map, 0 when nothing is registered.
             */
            public final int getCallbackCount() {
                if (callbacks != null)
                        return callbacks.size();
                else
                        return 0;
            }

            public final IStationListingChangedCallback getCallback(int id) {
                    return callbacks.get(id);
            }
	  };
	  
	  /**
	   * Same pattern; the callback read here is attached to 10001 by
	   * subscribeComponentActivationEvent, and a death posts 10002, the code
	   * unsubscribeComponentActivationEvent sends.
	   */
	  public final class ComponentActivationCallbackList extends RemoteCallbackList {
	        
          private final HashMap <Integer, IComponentActivationCallback> callbacks =
                      new HashMap <Integer, IComponentActivationCallback>();

          @Override
          public final void kill() {
              synchronized (callbacks) {
                  callbacks.clear();
                  super.kill();
              }
          }
          
          @Override
          public final void onCallbackDied(IInterface callbackInterface, Object data) {
              IComponentActivationCallback callback = (IComponentActivationCallback) callbackInterface;
              Integer id = (Integer) data;
              Log.v(TAG, "UnSubscribing Component activation events as callback died" + id);
              synchronized (callbacks) {
                  callbacks.remove(id);
              }
              
              Message msg = DebugLog.newMessage(DebugLog.logMessage("Calling unsubscribe for Component activation callback"),
                      new StringBuilder("Thread count: "));
              msg.what = 10002;
              msg.arg1 = id;
              msg.obj = callback;
              if (systemEventHandler != null)
                  systemEventHandler.sendMessage(msg);
          }
          
          public final void setCallback(int id, IComponentActivationCallback callback) {
        	  DebugLog.logCall(id, "setCallback(): ", TAG);
              synchronized (callbacks) {
                  IComponentActivationCallback previous;
                  if (callback != null) {
                      register(callback, id);
                      
                      previous = callbacks.put(id, callback);
                  } else {
                      previous = callbacks.remove(id);
                  }
                  
                  if (previous != null && previous != callback) {
                      unregister(previous);
                  }
              }
          }
          
          public final int getCallbackCount() {
                  if (callbacks != null)
                          return callbacks.size();
                  else
                          return 0;
          }
          
          public final IComponentActivationCallback getCallback(int id) {
              return callbacks.get(id);
          }
          
	  };

	  /**
	   * Same pattern, filled by registerCrewCatalogController and read by
	   * subscribeInventoryAdjstEvent; a death posts 9002 like unsubscribeInventoryAdjstEvent.
	   */
	  public final class InventoryAdjstCallbackList extends RemoteCallbackList {

          private final HashMap <Integer, IInventoryAdjstEventCallback> callbacks =
                      new HashMap <Integer, IInventoryAdjstEventCallback>();

          public final void setCallback(int id, IInventoryAdjstEventCallback callback) {
              synchronized (callbacks) {
                  IInventoryAdjstEventCallback previous;
                  if (callback != null) {
                      register(callback, id);

                      previous = callbacks.put(id, callback);
                  } else {
                      previous = callbacks.remove(id);
                  }

                  if (previous != null && previous != callback) {
                      unregister(previous);
                  }
              }
          }

          @Override
          public final void kill() {
              synchronized (callbacks) {
                  callbacks.clear();
                  super.kill();
              }
          }

          @Override
          public final void onCallbackDied(IInterface callbackInterface, Object data) {
              IInventoryAdjstEventCallback callback = (IInventoryAdjstEventCallback) callbackInterface;
              Integer id = (Integer) data;
              Log.v(TAG, "UnSubscribing Inventory adjustment events as callback died" + id);
              synchronized (callbacks) {
                  callbacks.remove(id);
              }

              Message msg = DebugLog.newMessage(DebugLog.logMessage("Calling unsubscribe for Inventory adjustment callback"),
                      new StringBuilder("Thread count: "));
              msg.what = 9002;
              msg.arg1 = id;
              msg.obj = callback;
              if (systemEventHandler != null)
                  systemEventHandler.sendMessage(msg);
          }

          public final IInventoryAdjstEventCallback getCallback(int id) {
              return callbacks.get(id);
          }
	  };
    
    /**
     * Defines no setCallback of its own; a death removes the id and posts 18002 with the dead
     * callback to the system event handler.
     */
    public final class SurveyCallbackList extends RemoteCallbackList {
        private final HashMap <Integer, ISurveyEventCallback> callbacks =
                    new HashMap <Integer, ISurveyEventCallback> ();
                    
        @Override
        public final void kill() {
            synchronized (callbacks) {
                callbacks.clear();
                super.kill();
            }
        } 
        
        @Override
        public final void onCallbackDied(IInterface callbackInterface, Object data) {
            ISurveyEventCallback callback = (ISurveyEventCallback) callbackInterface;
            Integer id = (Integer) data;
            Log.v(TAG, "UnSubscribing Survey events as callback died" + id);
            synchronized (callbacks) {
                callbacks.remove(id);
            }
            
            Message msg = DebugLog.newMessage(DebugLog.logMessage("Calling unsubscribe for Survey callback"),
                    new StringBuilder("Thread count: "));
            msg.what = 18002;
            msg.arg1 = id;
            msg.obj = callback;
            if (systemEventHandler != null)
                systemEventHandler.sendMessage(msg);
        }
        
        public final int getCallbackCount() {
            if (callbacks != null)
                    return callbacks.size();
            else
                    return 0;
        }
    };
	  
	  /**
	   * Same pattern, used only when there is no event manager; a death posts 15002 like
	   * unsubscribeConnectingGateChangedEvent.
	   */
	  public final class ConnectingGateCallbackList extends RemoteCallbackList {
          
          private final HashMap <Integer, IConnectingGateInfoChangedCallback> callbacks =
                      new HashMap <Integer, IConnectingGateInfoChangedCallback>();

          public final void setCallback(int id, IConnectingGateInfoChangedCallback callback) {
              synchronized (callbacks) {
                  IConnectingGateInfoChangedCallback previous;
                  if (callback != null) {
                      register(callback, id);
                      
                      previous = callbacks.put(id, callback);
                  } else {
                      previous = callbacks.remove(id);
                  }
                  
                  if (previous != null && previous != callback) {
                      unregister(previous);
                  }
              }
          }
          
          @Override
          public final void kill() {
              synchronized (callbacks) {
                  callbacks.clear();
                  super.kill();
              }
          }
          
          @Override
          public final void onCallbackDied(IInterface callbackInterface, Object data) {
              IConnectingGateInfoChangedCallback callback = (IConnectingGateInfoChangedCallback) callbackInterface;
              Integer id = (Integer) data;
              Log.v(TAG, "UnSubscribing Connecting Gate events as callback died" + id);
              synchronized (callbacks) {
                  callbacks.remove(id);
              }
              
              Message msg = DebugLog.newMessage(DebugLog.logMessage("Calling unsubscribe for Connecting Gate callback"),
                      new StringBuilder("Thread count: "));
              msg.what = 15002;
              msg.arg1 = id;
              msg.obj = callback;
              if (systemEventHandler != null)
                  systemEventHandler.sendMessage(msg);
          }

          public final int getCallbackCount() {
                  if (callbacks != null)
                          return callbacks.size();
                  else
                          return 0;
          }

          public final IConnectingGateInfoChangedCallback getCallback(int id) {
              return callbacks.get(id);
          }
	  };

    /**
     * Typed version of the id-keyed pattern, used for the live text news, catalog status, crew
     * order, ExConnect and EPG lists. A dead client only loses its map entry; no message is
     * posted.
     */
    public final class GenericCallbackList<CallbackType extends IInterface>
            extends RemoteCallbackList<CallbackType> {

        private final HashMap<Integer, CallbackType> callbacksById =
                new HashMap<Integer, CallbackType>();

        public final void setCallback(int id, CallbackType callback) {
            synchronized (callbacksById) {
                CallbackType previous;
                if (callback != null) {
                    register(callback, id);
                    previous = callbacksById.put(id, callback);
                } else {
                    previous = callbacksById.remove(id);
                }

                if (previous != null && previous != callback) {
                    unregister(previous);
                }
            }
        }

        public final CallbackType getCallback(int id) {
            return callbacksById.get(id);
        }

        public final int getCallbackCount() {
            return callbacksById.size();
        }

        /**
         * Empties the id map before killing the base list, which unregisters every callback.
         */
        @Override
        public final void kill() {
            callbacksById.clear();
            super.kill();
        }

        @Override
        public final void onCallbackDied(CallbackType callback, Object data) {
            Integer id = (Integer) data;
            synchronized (callbacksById) {
                callbacksById.remove(id);
            }
        }
    }
	  
	  public enum IfeServiceEvent{
		  RECONNECTION,
		  DISCONNECTION
    }
	  
	 /**
	  * Intent action onBind compares against; only binds carrying this action receive the API
	  * binder.
	  */
	 public static final String REMOTE_SERVICE_ACTION = "aero.panasonic.inflight.remote.service";
	 
	 private static final String TAG = "IfeService";
	  
	/**
	 * Logs a refused binder call together with the caller's package name as resolved from its uid.
	 */
	public static void logRefused(String packageName) {
        Log.e(TAG, "aidl call refused for "+packageName);
    }

    // Sends message 4003 for the given player id to the media player handler.
    public static void sendPlayerMessage(IfeService service, int id) {
        // Message 4003 with arg1 = id is used by getPlayerTypes, unregisterPlayer and the media
        // player death path.
        Message msg = new Message();
        msg.what = 4003;
        msg.arg1 = id;
        Log.v(TAG, "mMultiPlayerThreadHandler: " + service.mediaPlayerHandler);

        // Falls back to the player thread's handler when the cached field is null and caches it;
        // if both are missing the message is dropped silently.
        if (service.mediaPlayerHandler == null) {
            PlayerServiceThread thread = service.mediaPlayerThread;
            if (thread != null)
                service.mediaPlayerHandler = (MediaPlayerHandler) thread.getHandler();
        }

        Handler handler = service.mediaPlayerHandler;
        if (handler != null)
            handler.sendMessage(msg);
    }
	 
	/**
	 * Worker thread singletons fetched or created in onBind and stopped and cleared in onDestroy.
	 */
	private PlayerServiceThread mediaPlayerThread = null;
    private SystemEventProxy systemEventThread = null;
    private MultiMapListManagerThread multiMapThread = null;

    /**
     * Passed to PlayerServiceThread.initInstance and MultiMapListManagerThread.initInstance when
     * onBind has to create those threads.
     */
    private IfeServiceHandler serviceHandler = new IfeServiceHandler();

    /**
     * The player and map handlers are read from their threads, while the system event handler is
     * built around the proxy in onBind; binder methods skip posting when the handler they need is
     * null.
     */
    private MediaPlayerHandler mediaPlayerHandler = null;
    private SystemEventHandler systemEventHandler = null;
    private MultiMapListManagerHandler multiMapHandler = null;

    /**
     * Static, so every instance of the service and the static getters share the same lists; onBind
     * creates any that are null and onDestroy kills and nulls all of them.
     */
    private static SeatCallbackList seatCallbacks;
    private static SystemServiceCallbackList systemServiceCallbacks;
    private static FlightMapImageCallbackList flightMapImageCallbacks;
    private static MediaPlayerCallbackList mediaPlayerCallbacks;
    private static FlightDataCallbackList flightDataCallbacks;
    private static PacInternalCallbackList pacInternalCallbacks;
    private static IfeServiceCallbackList ifeServiceCallbacks;
    private static InventoryAdjstCallbackList inventoryAdjstCallbacks;
    private static ServiceDiscoveryCallbackList serviceDiscoveryCallbacks;
    private static ComponentActivationCallbackList componentActivationCallbacks;
    private static StationListingCallbackList stationListingCallbacks;
    private static ConnectingGateCallbackList connectingGateCallbacks;
    private static GenericCallbackList<ILiveTextNewsUpdateCallback> liveTextNewsCallbacks;
    private static GenericCallbackList<ICatalogStatusUpdateCallback> catalogStatusCallbacks;
    private static GenericCallbackList<IOrderStatusChangedCallback> crewOrderCallbacks;
    private static GenericCallbackList<IExConnectEventCallback> exConnectCallbacks;
    private static GenericCallbackList<IEPGEventCallback> epgCallbacks;
    private static SurveyCallbackList surveyCallbacks;
    /**
     * Non-null only after onBind on a seatback device; while set, most binder methods forward to
     * it instead of using the callback lists and handlers, and onDestroy tears it down.
     */
    private IfeEventManager eventManager;

    /**
     * Refreshed from ServiceUtil.isOnSeatback() on every bind and used to decide whether an event
     * manager is created.
     */
    private boolean onSeatback;

    public IfeService() {
        Looper.myLooper();
    }

    /**
     * Binder returned from onBind for the remote action. Calls arrive on binder threads, so
     * methods touching the shared player fields are synchronized on this stub. Every method checks
     * the caller's privilege and, when refused, returns early with nothing or a default such as
     * null, -1, false or 0.
     */
    private IIfeServiceApi.Stub binder = new IIfeServiceApi.Stub() {

        // Resolves the caller's package from Binder.getCallingUid() for the PrivilegeChecker, then
        // posts 4002 with arg1 = id to the media player handler, reading the handler from
        // mediaPlayerThread first when the cached field is null.
        @Override
        public synchronized void activatePlayer(int id) {
        	
        	if(!mPrivilegeChecker.checkIfeServiceAccessibility(mPackageManager.getNameForUid(Binder.getCallingUid()))) {
    			logRefused(mPackageManager.getNameForUid(Binder.getCallingUid()));
    			return;
    		}
        	
            Log.d(TAG, "Received activatePlayer call for: " + id);
            Log.v(TAG, "Thread count: " + Thread.activeCount());

            Message msg = new Message();

            msg.what = 4002;
            msg.arg1 = id;
            
            Log.v(TAG, "mMultiPlayerThreadHandler: " + mediaPlayerHandler);
            if (mediaPlayerHandler == null)
            	mediaPlayerHandler = (MediaPlayerHandler) mediaPlayerThread.getHandler();
            
            if (mediaPlayerHandler != null)
            	mediaPlayerHandler.sendMessage(msg);
        }

        // With an event manager the call is forwarded and returns. Otherwise 8001 with arg1 = id
        // and an empty Bundle goes to the map list manager handler.
        @Override
        public void activateMap(int id) throws RemoteException {

        	if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
        		DebugLog.logCaller(mPackageManager);
        		return;
        	}
        	
            DebugLog.logCall(id, "activateMap() ", TAG);
    	    if (eventManager != null) {
    	        eventManager.activateMap(id);
    	        return;
    	    }
        	Bundle args = new Bundle();

            Log.d(TAG, "Received activate call for FlightMapImage refId: " + id);

            Message msg = DebugLog.newMessage(TAG,
            		new StringBuilder("Thread count: "));
            msg.what = 8001;
            msg.arg1 = id;
            
            Log.v(TAG, "FlightMapImage thread: " + multiMapThread);
            Log.v(TAG, "FlightMapImage handler: " + multiMapHandler);

            msg.setData(args);

            // The map handler is re-read from multiMapThread on every call and overwrites the
            // cached field, including any handler set through setMultiMapHandler.
            multiMapHandler = (MultiMapListManagerHandler) multiMapThread.getHandler();
            if (multiMapHandler != null)
            	multiMapHandler.sendMessage(msg);
        }

		
		// Returns an empty list when mediaPlayerThread is null, otherwise whatever the player
		// registry returns for id and register. When register is true and id is positive it also
		// sends 4003 for that id; register false, or an id of 0 or below, sends nothing. Refused
		// callers get null.
		@Override
		public synchronized List getPlayerTypes(int type, int id, boolean register) {

			if(!mPrivilegeChecker.checkIfeServiceAccessibility(mPackageManager.getNameForUid(Binder.getCallingUid()))) {
				logRefused(mPackageManager.getNameForUid(Binder.getCallingUid()));
				return null;
			}
			
			List playerTypes = new ArrayList();

			Log.v(TAG, "Received getPlayerTypes");
			Log.v(TAG, "Thread count: " + Thread.activeCount());

			if (mediaPlayerThread != null)
			playerTypes = mediaPlayerThread.registry.getActiveTypes(id, register);

			Log.d(TAG, "Size of playerTypes list: " + playerTypes.size());

			if (register) {
				if (id > 0) {
					sendPlayerMessage(IfeService.this, id);
				}
			}
			return playerTypes;
		}

        // Posts 4005 for id to the media player handler; here mediaPlayerThread is checked for
        // null before its handler is read.
        @Override
        public void updatePlayerBWStatus(int id) throws RemoteException {
        	
        	if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
        		DebugLog.logCaller(mPackageManager);
        		return;
        	}
        	
            Message msg = DebugLog.newMessage(DebugLog.logMessage("Received updatePlayerBWStatus call"),
                    new StringBuilder("Thread count: "));

            msg.what = 4005;
            msg.arg1 = id;
            
            Log.v(TAG, "mMultiPlayerThreadHandler: " + mediaPlayerHandler);
            if (mediaPlayerHandler == null) {
                if (mediaPlayerThread != null) {
                    mediaPlayerHandler = (MediaPlayerHandler) mediaPlayerThread.getHandler();
                }
            }
            
            if (mediaPlayerHandler != null) {
                mediaPlayerHandler.sendMessage(msg);
            }
        }
        
        // Posts 4001 with arg1 = id, arg2 = type and the callback in obj, then records a non-null
        // callback in mediaPlayerCallbacks so a later death of the client sends 4003 for that id.
        // A null callback still posts 4001 but is not recorded.
        @Override
        public synchronized void register (IMediaPlayerCallback mediaPlayerCallback, int id, int type){
        	
        	if(!mPrivilegeChecker.checkIfeServiceAccessibility(mPackageManager.getNameForUid(Binder.getCallingUid()))) {
    			logRefused(mPackageManager.getNameForUid(Binder.getCallingUid()));
    			return;
    		}
        	
            Log.v(TAG, "Received init call");

			Log.v(TAG, "Thread count: " + Thread.activeCount());

            Message msg = new Message();

            msg.what = 4001;
            msg.arg1 = id;
            msg.arg2 = type;
            Log.v(TAG, "callback: "+mediaPlayerCallback);
            msg.obj = mediaPlayerCallback;
            Log.v(TAG, "callback: "+msg.obj);
            
            Log.v(TAG, "mMultiPlayerThreadHandler: " + mediaPlayerHandler);
            if (mediaPlayerHandler == null)
            	mediaPlayerHandler = (MediaPlayerHandler) mediaPlayerThread.getHandler();
            
            if (mediaPlayerHandler != null)
            	mediaPlayerHandler.sendMessage(msg);
            if (mediaPlayerCallback != null) {
            	mediaPlayerCallbacks.setCallback(id, mediaPlayerCallback);
            }
        }

		// Sends 4003 for id, then removes the id from mediaPlayerCallbacks, which also unregisters
		// the callback so its later death does not send a second 4003.
		@Override
		public synchronized void unregisterPlayer(int id) {
        	
        	if(!mPrivilegeChecker.checkIfeServiceAccessibility(mPackageManager.getNameForUid(Binder.getCallingUid()))) {
    			logRefused(mPackageManager.getNameForUid(Binder.getCallingUid()));
    			return;
    		}
        	
			Log.d(TAG, "Received unregisterPlayer call for: " + id);
			Log.v(TAG, "Thread count: " + Thread.activeCount());

			sendPlayerMessage(IfeService.this, id);
			
			mediaPlayerCallbacks.setCallback(id, null);
		}

        // Posts 4004 for id to the media player handler, fetching the handler from
        // mediaPlayerThread when the cached field is null.
        @Override
        public void deactivatePlayerDone(int id) throws RemoteException {
        	
        	if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
        		DebugLog.logCaller(mPackageManager);
        		return;
        	}
        	
            Log.d(TAG, "Received deactivatePlayerDone for: " + id);

            Message msg = DebugLog.newMessage(TAG,
                    new StringBuilder("Thread count: "));

            msg.what = 4004;
            msg.arg1 = id;
            Log.d(TAG, "mMultiPlayerThreadHandler: " + mediaPlayerHandler);
            
            if (mediaPlayerHandler == null)
            	mediaPlayerHandler = (MediaPlayerHandler) mediaPlayerThread.getHandler();
            
            if (mediaPlayerHandler != null)
            	mediaPlayerHandler.sendMessage(msg);
        }
        
        // SURVEYS_SERVICE and INTERNAL return binders from their singleton getters, the surveys
        // one built with this service and its current systemEventHandler; every other constant
        // returns null.
        @Override
        public IBinder requestService(String serviceName) throws RemoteException {
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return null;
            }
            Log.v(TAG, "Request service");
            // Enum.valueOf throws IllegalArgumentException for a name matching no constant and
            // NullPointerException for a null name, and both propagate to the caller.
            InFlightServices service = InFlightServices.valueOf(serviceName);
            Log.v(TAG, "Request service" + service);
        	switch(service) {
        		case SURVEYS_SERVICE : 
        		    Log.v(TAG, "Request service called");
        		    return SurveysEventService.getInstance(IfeService.this, systemEventHandler);
        		case INTERNAL:
        		    Log.v(TAG, "Request dynamic logging service called");
        		    return DynamicLoggingService.getInstance(IfeService.this);
        	}
        	return null;
        }
        
        // Logs before the privilege check and returns -1 when refused. With an event manager it
        // reads the status through the shared data source manager, creating an
        // IfeSystemDataSourceManager on first use and keeping it in dataSourceManager. Without one
        // it returns systemEventThread.getDynamicLoggingState().
        @Override
        public int getPaStatus() throws RemoteException {
        	
            Log.v(TAG, "getPaStatus()");
        	
        	if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
        		DebugLog.logCaller(mPackageManager);
        		return -1;
        	}
        	
    		if (eventManager != null) {
    		    if (dataSourceManager == null) {
    		        dataSourceManager = new IfeSystemDataSourceManager(IfeService.this);
    		    }
    		    // The cast requires any manager stored through setDataSourceManager to be an
    		    // IfeSystemDataSourceManager; the same holds in the weight-on-wheels and
    		    // decompression getters.
    		    IfeSystemDataSourceManager manager = (IfeSystemDataSourceManager) dataSourceManager;
    		    return manager.getPaStatus();
    		}

        	return systemEventThread.getDynamicLoggingState();
        }
        
        // Builds a fresh IfeSettingsDataSourceManager on every call instead of using
        // dataSourceManager. Returns true only when the array is non-null, has more than two
        // entries and holds 1 at index 1: {0, 1, 0} gives true, {0, 1} and {0, 0, 0} give false.
        // Without an event manager it returns false.
        @Override
        public boolean getCapsenceLedState() throws RemoteException {
        	
        	if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
        		DebugLog.logCaller(mPackageManager);
        		return false;
        	}

            Log.v(TAG, "getCapsenceLedState()");
        	
    		if (eventManager != null) {
                IfeSettingsDataSourceManager manager = new IfeSettingsDataSourceManager(IfeService.this);
                int[] ret = manager.getCapsenceLedStatus();
                
                if (ret != null && ret.length > 2) {
                    if (ret[1] == 1) {
                        return true;
                    }
                }
    		}

            return false;
        }

		// Reads through the shared IfeSystemDataSourceManager, creating it lazily as getPaStatus
		// does; false when refused or when there is no event manager.
		@Override
		public boolean getWeightOnWheelsStatus() throws RemoteException {
            
        	if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
        		DebugLog.logCaller(mPackageManager);
        		return false;
        	}
        	
    		if (eventManager != null) {
    		    if (dataSourceManager == null) {
    		        dataSourceManager = new IfeSystemDataSourceManager(IfeService.this);
    		    }
    		    IfeSystemDataSourceManager manager = (IfeSystemDataSourceManager) dataSourceManager;
    		    return manager.getWeightOnWheelsStatus();
    		}
    		
    		return false;
		}

		// Same lazy data source path as getWeightOnWheelsStatus, returning the decompression
		// status or false.
		@Override
		public boolean getDecompressionStatus() throws RemoteException {
		    
            if (!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return false;
            }
            
            if (eventManager != null) {
                if (dataSourceManager == null) {
                    dataSourceManager = new IfeSystemDataSourceManager(IfeService.this);
                }
                IfeSystemDataSourceManager manager = (IfeSystemDataSourceManager) dataSourceManager;
                return manager.getDecompressionStatus();
            }
            
            return false;
		}

		// With an event manager the callback goes to subscribeFlightData; otherwise it is stored
		// in flightDataCallbacks, where a null callback removes the id. No handler message is
		// posted here; subscribeFlightDataEvent does that.
		@Override
		public void registerFlightDataEventController(int id,
				IFlightDataEventCallback callback) throws RemoteException {
			
        	if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
        		DebugLog.logCaller(mPackageManager);
        		return;
        	}
        	
			Log.d(TAG, "registerFlightDataEventController");
			
			if (eventManager != null) {
	            eventManager.subscribeFlightData(id, callback);
	            return;
	        }
			if (flightDataCallbacks != null) {
				flightDataCallbacks.setCallback (id, callback);
			}
			
		}

		// Without an event manager it posts 6002 with an empty Bundle and no callback in obj, then
		// removes and unregisters the id's callback in flightDataCallbacks.
		@Override
		public void unregisterFlightDataEventController(int id)
				throws RemoteException {
        	
        	if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
        		DebugLog.logCaller(mPackageManager);
        		return;
        	}
        	
			if (eventManager != null) {
	            eventManager.unsubscribeFlightData(id);
	            return;
	        }
			Bundle args = new Bundle();
			
			Log.d(TAG, "Received unregister call for FlightData");

			Message msg = new Message();
			msg.what = 6002;
			msg.arg1 = id;
			
			msg.setData(args);
			
			if (systemEventHandler != null)
				systemEventHandler.sendMessage(msg);
			
			if (flightDataCallbacks != null) {
				flightDataCallbacks.setCallback (id, null);
			}
		}

		// Without an event manager a non-null callback is stored in pacInternalCallbacks; a null
		// callback is ignored, so removal goes through unregisterPacInternalEvent.
		@Override
		public void registerPacInternalEvent(int id,
				IPacInternalEventCallback callback) throws RemoteException {
			
        	if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
        		DebugLog.logCaller(mPackageManager);
        		return;
        	}
        	
            if(eventManager!=null){
                eventManager.subscribePacInternalEvent(id, callback);
                return;
            }
    		Log.v(TAG, "registerPacInternalEvent: " + callback);

    		if (callback != null) {
		    		pacInternalCallbacks.setCallback(id, callback);
    		}
		}

		// Without an event manager a non-null callback is stored in systemServiceCallbacks, where
		// subscribeSystemServiceEvent later reads it back by id.
		@Override
		public void registerSystemServiceController(int id,
				ISystemServiceEventCallback callback) throws RemoteException {
			
        	if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
        		DebugLog.logCaller(mPackageManager);
        		return;
        	}
        	
    		if (eventManager != null) {
                eventManager.subscribeSystemServiceEvent(id, callback);
                return;
            }
			
			if (callback != null) {
	    		systemServiceCallbacks.setCallback(id, callback);
	    	}
	    		
		}

		// Has no event manager path: a non-null callback is stored in ifeServiceCallbacks whether
		// or not an event manager exists, and a null callback does nothing.
		@Override
		public void registerIfeSystemEvent(int id,
				IIfeServiceEventCallback ifeServiceEventCallback)
				throws RemoteException {
			
        	if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
        		DebugLog.logCaller(mPackageManager);
        		return;
        	}
        	
			Log.v(TAG, "registerIfeSystemEvent()");
    		Log.v(TAG, "mIfeSystemEventCallbackList != null " + (ifeServiceCallbacks != null));
    		Log.v(TAG, "ifeServiceEventCallback != null " + (ifeServiceEventCallback != null));
			
			if (ifeServiceCallbacks != null && ifeServiceEventCallback != null) {
				ifeServiceCallbacks.setCallback(id, ifeServiceEventCallback);
			}

		}

		@Override
		public void unregisterIfeSystemEvent(int id)
				throws RemoteException {
			
        	if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
        		DebugLog.logCaller(mPackageManager);
        		return;
        	}
        	
			if (ifeServiceCallbacks != null)
				ifeServiceCallbacks.setCallback(id, null);
			
		}

		// Forwards to the event manager when present; otherwise removes the id from
		// pacInternalCallbacks.
		@Override
		public void unregisterPacInternalEvent(int id) throws RemoteException {
			
        	if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
        		DebugLog.logCaller(mPackageManager);
        		return;
        	}
        	
			if (eventManager != null) {
				eventManager.unsubscribePacInternalEvent(id);
				return;
			}
			if (pacInternalCallbacks != null)
				pacInternalCallbacks.setCallback(id, null);
			
		}

		// Without an event manager it posts 5001 with arg1 = id, the callback in obj and the event
		// ids in the Bundle; the callback is not kept in any callback list here.
		@Override
		public synchronized void subscribe(List eventIds, int id, ISystemEventCallback callback) {
			
         	if(!mPrivilegeChecker.checkIfeServiceAccessibility(mPackageManager.getNameForUid(Binder.getCallingUid()))) {
     			logRefused(mPackageManager.getNameForUid(Binder.getCallingUid()));
     			return;
     		}
         	
        	if(eventManager!=null){
        	    eventManager.subscribeSystemEvent(id, eventIds, callback);
        	}else{
    			Bundle args = new Bundle();
    			
    			Log.d(TAG, "Received subscribe call");
    			Log.v(TAG, "Thread count: " + Thread.activeCount());
    			
    			Message msg = new Message();
    			msg.what = 5001;
    			msg.arg1 = id;
    			msg.obj = callback;
    			
    			// The unchecked cast requires eventIds to be an ArrayList; any other List type
    			// throws ClassCastException.
    			args.putIntegerArrayList("subscribedEvents", (ArrayList<Integer>) eventIds);
    			Log.v(TAG, "System Event thread: " + systemEventThread);
    			Log.v(TAG, "System Event handler: " + systemEventHandler);

    			msg.setData(args);
    			Log.v(TAG, "System Event handler: " + systemEventHandler);
    			if (systemEventHandler != null)
    				systemEventHandler.sendMessage(msg);   
        	}
		}

		// Without an event manager it posts 5002 with the ids under unsubscribedEvents and the
		// callback in obj; the same ArrayList requirement applies to eventIds.
		@Override
		public synchronized void unsubscribe(List eventIds, int id, ISystemEventCallback callback) throws RemoteException {

			if(!mPrivilegeChecker.checkIfeServiceAccessibility(mPackageManager.getNameForUid(Binder.getCallingUid()))) {
				logRefused(mPackageManager.getNameForUid(Binder.getCallingUid()));
				return;
			}

			if (eventManager != null) {
				eventManager.unsubscribeSystemEvent(id, eventIds, callback);
				return;
			}
			
			Bundle args = new Bundle();
			
			Log.d(TAG, "Received unsubscribe call");
			Log.v(TAG, "Thread count: " + Thread.activeCount());

			Message msg = new Message();
			msg.what = 5002;
			msg.arg1 = id;
			msg.obj = callback;
			
			args.putIntegerArrayList("unsubscribedEvents", (ArrayList<Integer>) eventIds);
			
			msg.setData(args);
			if(systemEventHandler!=null)
				systemEventHandler.sendMessage(msg);   
		}

		// Posts 6001 with the event ids under subscribedEvents and the callback in obj. The
		// flightDataCallbacks entry that lets a death be detected comes from
		// registerFlightDataEventController, not from here.
		@Override
		public synchronized void subscribeFlightDataEvent(List eventIds, int id,
				IFlightDataEventCallback callback) throws RemoteException {

			if(!mPrivilegeChecker.checkIfeServiceAccessibility(mPackageManager.getNameForUid(Binder.getCallingUid()))) {
				logRefused(mPackageManager.getNameForUid(Binder.getCallingUid()));
				return;
			}

			if (eventManager != null) {
				eventManager.subscribeFlightData(eventIds, id, callback);
				return;
			}

			Bundle args = new Bundle();

			Log.d(TAG, "Received subscribe call for FlightData");
			Log.v(TAG, "Thread count: " + Thread.activeCount());

			Message msg = new Message();
			msg.what = 6001;
			msg.arg1 = id;
			msg.obj = callback;

			args.putIntegerArrayList("subscribedEvents", (ArrayList<Integer>) eventIds);
			Log.v(TAG, "System Event thread: " + systemEventThread);
			Log.v(TAG, "System Event handler: " + systemEventHandler);

			msg.setData(args);
			Log.v(TAG, "System Event handler: " + systemEventHandler);
			if (systemEventHandler != null)
				systemEventHandler.sendMessage(msg);
		}

		// Posts 6002 with the ids under unsubscribedEvents; the event manager path receives only
		// the ids and client id, not the callback.
		@Override
		public synchronized void unsubscribeFlightDataEvent(List eventIds, int id,
				IFlightDataEventCallback callback) throws RemoteException {

			if(!mPrivilegeChecker.checkIfeServiceAccessibility(mPackageManager.getNameForUid(Binder.getCallingUid()))) {
				logRefused(mPackageManager.getNameForUid(Binder.getCallingUid()));
				return;
			}

			if (eventManager != null) {
				eventManager.unsubscribeFlightData(eventIds, id);
				return;
			}

			Bundle args = new Bundle();

			Log.d(TAG, "Received unsubscribe call for FlightData");
			Log.v(TAG, "Thread count: " + Thread.activeCount());

			Message msg = new Message();
			msg.what = 6002;
			msg.arg1 = id;
			msg.obj = callback;

			args.putIntegerArrayList("unsubscribedEvents", (ArrayList<Integer>) eventIds);

			msg.setData(args);
			if (systemEventHandler != null)
				systemEventHandler.sendMessage(msg);
		}

		// Posts 7001 with the callback in obj, then stores the callback in flightMapImageCallbacks
		// so a client death posts 7002. A null callback would remove the id from the list instead.
		@Override
		public void subscribeFlightMapImageEvent(int id,
				IFlightMapImageEventCallback callback) throws RemoteException {
			
        	if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
        		DebugLog.logCaller(mPackageManager);
        		return;
        	}
        	
        	if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
        		DebugLog.logCaller(mPackageManager);
        		return;
        	}
            if(eventManager!=null){
                eventManager.subscribeBroadcastMapEvent(id,callback);
                return;
            }
        	Bundle args = new Bundle();
			
            Message msg = DebugLog.newMessage(DebugLog.logMessage("Received subscribe call for FlightMapImage"),
                    new StringBuilder("Thread count: "));
            msg.what = 7001;
            msg.arg1 = id;
            msg.obj = callback;
            
            Log.v(TAG, "System Event thread: " + systemEventThread);
            Log.v(TAG, "System Event handler: " + systemEventHandler);

            msg.setData(args);
            Log.v(TAG, "System Event handler: " + systemEventHandler);
            if (systemEventHandler != null)
            	systemEventHandler.sendMessage(msg);   

		    flightMapImageCallbacks.setCallback(id, callback);
		}

		// Posts 7002 with the callback in obj, then removes the id from flightMapImageCallbacks.
		@Override
		public void unsubscribeFlightMapImageEvent(int id,
				IFlightMapImageEventCallback callback) throws RemoteException {

        	if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
        		DebugLog.logCaller(mPackageManager);
        		return;
        	}
            if(eventManager != null){
                eventManager.unsubscribeBroadcastMapEvent(id);
                return;
            }
			Bundle args = new Bundle();        	
			Message msg = DebugLog.newMessage(DebugLog.logMessage("Received unsubscribe call for FlightMapImage"),
					new StringBuilder("Thread count: "));
			
			msg.what = 7002;
			msg.arg1 = id;
			msg.obj = callback;

			msg.setData(args);
			if (systemEventHandler != null)
				systemEventHandler.sendMessage(msg);

			flightMapImageCallbacks.setCallback(id, null);
		}
		
		// Has no event manager path and must run before subscribeServiceDiscoveryEvent, which
		// sends whatever callback is stored for the id.
		@Override
		public void registerServiceDiscoveryController(int id,
		        IServiceDiscoveryEventCallback callback) throws RemoteException {
		    
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (callback != null) {
                serviceDiscoveryCallbacks.setCallback(id, callback);
            }
		}
		
		@Override
		public void unregisterServiceDiscoveryController(int id) throws RemoteException {
		    
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (serviceDiscoveryCallbacks != null) {
                serviceDiscoveryCallbacks.setCallback(id, null);
            }
		}

        // Posts 11001 with the callback registerServiceDiscoveryController stored for id; if none
        // was stored, obj is null.
        @Override
        public void subscribeServiceDiscoveryEvent(int id) throws RemoteException {
            
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }

            Message msg = DebugLog.newMessage(DebugLog.logMessage("Received subscribe call for Service Discovery"),
                    new StringBuilder("Thread count: "));
            msg.what = 11001;
            msg.arg1 = id;
            msg.obj = serviceDiscoveryCallbacks.getCallback(id);
            
            if (systemEventHandler != null)
                systemEventHandler.sendMessage(msg);
        }

        // Posts 11002 with only the id; the callback stays in serviceDiscoveryCallbacks until
        // unregisterServiceDiscoveryController.
        @Override
        public void unsubscribeServiceDiscoveryEvent(int id) throws RemoteException {
            
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            Message msg = DebugLog.newMessage(DebugLog.logMessage("Received subscribe call for Service Discovery"),
                    new StringBuilder("Thread count: "));
            msg.what = 11002;
            msg.arg1 = id;
            
            if (systemEventHandler != null)
                systemEventHandler.sendMessage(msg);
        }
        
        // Stores a non-null callback, which subscribeComponentActivationEvent later attaches to
        // 10001.
        @Override
        public void registerComponentController(int id, IComponentActivationCallback callback)
                throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (callback != null) {
                componentActivationCallbacks.setCallback(id, callback);
            }
        }
        
        // Posts 10001 with the stored callback, null when registerComponentController was not
        // called for this id.
        @Override
        public void subscribeComponentActivationEvent(int id) throws RemoteException {
            
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }

            Message msg = DebugLog.newMessage(DebugLog.logMessage("Received subscribe call for Component Activation"),
                    new StringBuilder("Thread count: "));
            msg.what = 10001;
            msg.arg1 = id;
            msg.obj = componentActivationCallbacks.getCallback(id);
            
            Log.v(TAG, "Component Activation Event handler: " + systemEventHandler);
            if (systemEventHandler != null)
                systemEventHandler.sendMessage(msg);
        }

        // Posts 10002 with only the id; the stored callback remains until
        // unregisterComponentController.
        @Override
        public void unsubscribeComponentActivationEvent(int id) throws RemoteException {
            
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            Message msg = DebugLog.newMessage(DebugLog.logMessage("Received unsubscribe call for Component Activation"),
                                     new StringBuilder("Thread count: "));
            msg.what = 10002;
            msg.arg1 = id;
            
            if (systemEventHandler != null)
                systemEventHandler.sendMessage(msg);
        }
        
        // Posts 9001 with the callback registerCrewCatalogController stored for id, or null if
        // none.
        @Override
        public void subscribeInventoryAdjstEvent(int id) throws RemoteException {
            
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }

            Message msg = DebugLog.newMessage(DebugLog.logMessage("Received subscribe call for Catalog Adjustment"),
                    new StringBuilder("Thread count: "));
            msg.what = 9001;
            msg.arg1 = id;
            msg.obj = inventoryAdjstCallbacks.getCallback(id);
            
            Log.v(TAG, "Inventory Adjustment Event handler: " + systemEventHandler);
            if (systemEventHandler != null)
                systemEventHandler.sendMessage(msg);
        }

        // Posts 9002 with only the id; unregisterCrewCatalogController removes the stored
        // callback.
        @Override
        public void unsubscribeInventoryAdjstEvent(int id) throws RemoteException {
            
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            Message msg = DebugLog.newMessage(DebugLog.logMessage("Received unsubscribe call for Inventory Adjustment"),
                                     new StringBuilder("Thread count: "));
            msg.what = 9002;
            msg.arg1 = id;
            
            if (systemEventHandler != null)
                systemEventHandler.sendMessage(msg);
        }
        
        // Stores the callback, where null removes the id, then posts an empty 12001 that carries
        // no id. Nothing happens if onBind has not yet created the list.
        @Override
        public void subscribeLiveTextNewsUpdateEvent(int id, ILiveTextNewsUpdateCallback callback) throws RemoteException{
            
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (liveTextNewsCallbacks != null) {
                liveTextNewsCallbacks.setCallback (id, callback);
                if (systemEventHandler != null) 
                    systemEventHandler.sendEmptyMessage(12001);
            }
        }

        // Removes the id, then posts an empty 12002.
        @Override
        public void unsubscribeLiveTextNewsUpdateEvent(int id) throws RemoteException{
            
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (liveTextNewsCallbacks != null) {
                liveTextNewsCallbacks.setCallback (id, null);
                if (systemEventHandler != null) 
                    systemEventHandler.sendEmptyMessage(12002);
            }
        }

        // Same as the live text news pair, using catalogStatusCallbacks with codes 14001 and
        // 14002.
        @Override
        public void subscribeCatalogStatusUpdateEvent(int id, ICatalogStatusUpdateCallback callback) throws RemoteException{
            
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (catalogStatusCallbacks != null) {
                catalogStatusCallbacks.setCallback (id, callback);
                if (systemEventHandler != null) 
                    systemEventHandler.sendEmptyMessage(14001);
            }
        }

        @Override
        public void unsubscribeCatalogStatusUpdateEvent(int id) throws RemoteException{
            
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (catalogStatusCallbacks != null) {
                catalogStatusCallbacks.setCallback (id, null);
                if (systemEventHandler != null) 
                    systemEventHandler.sendEmptyMessage(14002);
            }
        }

		// Stores a non-null callback in crewOrderCallbacks and posts nothing;
		// subscribeCrewOrderChangedEvent later sends only the id.
		@Override
        public void registerCrewOrderController(int id, IOrderStatusChangedCallback callback)
                throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (callback != null) {
                crewOrderCallbacks.setCallback(id, callback);
            }
        }

		@Override
        public void unregisterCrewOrderController(int id)
                throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (crewOrderCallbacks != null) {
                crewOrderCallbacks.setCallback(id, null);
            }
        }
		
        // With an event manager this forwards; otherwise it posts 15002 with only the id and
        // leaves the stored callback in connectingGateCallbacks.
        @Override
        public void unsubscribeConnectingGateChangedEvent(int id) throws RemoteException {
        	
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (eventManager != null) {
                eventManager.unsubscribeConnectingGateEvent(id);
                return;
            }
            
            Message msg = DebugLog.newMessage(DebugLog.logMessage("Received unsubscribe call for Station Listing"),
                    new StringBuilder("Thread count: "));
            msg.what = 15002;
            msg.arg1 = id;
            
            if (systemEventHandler != null)
                systemEventHandler.sendMessage(msg);
        }

		// Has no event manager path; a non-null callback is stored in stationListingCallbacks,
		// which subscribeStationListingChangedEvent reads by id.
		@Override
        public void registerExtvMetadataController(int id,
        		IStationListingChangedCallback callback)
        				throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (callback != null) {
                stationListingCallbacks.setCallback(id, callback);
            }
            
        }
		
		// Without an event manager a non-null callback is stored, then an empty 17001 is posted
		// even when the callback was null.
		@Override
        public void registerExConnectUpdateEvent(int id,
                IExConnectEventCallback callback)
                        throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if(eventManager!=null){
                eventManager.subscribeExConnectEvent(id, callback);
                return;
            }
            
            if (exConnectCallbacks != null && callback != null) {
                exConnectCallbacks.setCallback(id, callback);
            }
            if (systemEventHandler != null)
                systemEventHandler.sendEmptyMessage(17001);
        }
		
		// Without an event manager the id is removed and an empty 17002 is posted.
		@Override
        public void unregisterExConnectUpdateEvent(int id)
                throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if(eventManager!=null){
                eventManager.unsubscribeExConnectEvent(id);
                return;
            }
            
            if (exConnectCallbacks != null) {
                exConnectCallbacks.setCallback(id, null);
            }
            if (systemEventHandler != null)
                systemEventHandler.sendEmptyMessage(17002);
        }
		
		// Without an event manager a non-null callback is stored, then 19001 is posted with arg1 =
		// id and the callback read back from the list in obj. A null callback posts nothing.
		@Override
        public void registerEPGController(int id,
                IEPGEventCallback callback)
                        throws RemoteException {

		    if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
		        DebugLog.logCaller(mPackageManager);
		        return;
		    }

		    if(eventManager!=null){
		        eventManager.subscribeEPGEvent(id, callback);
                return;
            }
		    
		    if (epgCallbacks != null && callback != null) {
		        epgCallbacks.setCallback(id, callback);
		        if (systemEventHandler != null) {
		            Message msg = new Message();
		            msg.what = 19001;
		            msg.arg1 = id;
		            msg.obj = epgCallbacks.getCallback(id);
		            if (systemEventHandler != null)
	                    systemEventHandler.sendMessage(msg);
		        }
		    }
		}
		
		// The id is removed first, so getCallback then returns null and 19002 goes out with arg1 =
		// id and a null obj.
		@Override
        public void unregisterEPGController(int id)
                throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if(eventManager!=null){
                eventManager.unsubscribeEPGEvent(id);
                return;
            }
            
            if (epgCallbacks != null) {
                epgCallbacks.setCallback(id, null);
                if (systemEventHandler != null) {
                    Message msg = new Message();
                    msg.what = 19002;
                    msg.arg1 = id;
                    msg.obj = epgCallbacks.getCallback(id);
                    if (systemEventHandler != null)
                        systemEventHandler.sendMessage(msg);
                }
            }
        }

		// Null when refused, an empty list without an event manager, otherwise the list read
		// through a new IfePssDataSourceManager.
		@Override
        public List getReadingLight() throws RemoteException {
		    if (!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
		        DebugLog.logCaller(mPackageManager);
		        return null;
		    }

		    Log.v(TAG, "getReadingLight(): ");
		    
		    if(eventManager != null){
		        IfePssDataSourceManager manager = new IfePssDataSourceManager(IfeService.this);
		        return manager.getReadingLight();
            }
		    
		    return new ArrayList();
		}
		
		// Service light events exist only through the event manager; without one this call and
		// unregisterServiceLightController have no effect.
		@Override
		public void registerServiceLightController(int id,
				IPesEventCallback callback) throws RemoteException {
			
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            Log.v(TAG, "registerServiceLightController: " + eventManager);
            if(eventManager!=null){
                eventManager.subscribeServiceLightEvent(id, callback);
            }
		}

		@Override
		public void unregisterServiceLightController(int id)
				throws RemoteException {
			
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (eventManager != null) {
                eventManager.unsubscribeServiceLightEvent(id);
            }
		}

		// Has no event manager path; stores a non-null callback for subscribeSeatPairingEvent to
		// attach.
		@Override
		public void registerSeatPairingController(int id,
				ISeatEventCallback callback) throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (callback != null) {
                seatCallbacks.setCallback(id, callback);
            }

		}

		@Override
		public void unregisterSeatPairingController(int id)
				throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (seatCallbacks != null)
                seatCallbacks.setCallback(id, null);

		}

		// Without an event manager it posts 15001 with the callback
		// registerConnectingGateController stored for id, or null if none.
		@Override
		public void subscribeConnectingGateChangedEvent(int id)
				throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (eventManager != null) {
                eventManager.subscribeConnectingGateEvent(id);
                return;
            }
            Message msg = DebugLog.newMessage(DebugLog.logMessage("Received subscribe call for Connecting Gate"),
                    new StringBuilder("Thread count: "));
            msg.what = 15001;
            msg.arg1 = id;
            msg.obj = connectingGateCallbacks.getCallback(id);
            Log.v(TAG, "Station Listing Event handler: " + systemEventHandler);
            if (systemEventHandler != null)
                systemEventHandler.sendMessage(msg);

		}

		// Posts 13001 with the stored station listing callback, or null if none; there is no event
		// manager path.
		@Override
		public void subscribeStationListingChangedEvent(int id)
				throws RemoteException {
	        if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
	            DebugLog.logCaller(mPackageManager);
	            return;
	        }
	        
	        Message msg = DebugLog.newMessage(DebugLog.logMessage("Received subscribe call for Station Listing"),
	                new StringBuilder("Thread count: "));
	        msg.what = 13001;
	        msg.arg1 = id;
            msg.obj = stationListingCallbacks.getCallback(id);
            
            Log.v(TAG, "Station Listing Event handler: " + systemEventHandler);
            if (systemEventHandler != null)
                systemEventHandler.sendMessage(msg);

		}

		// Posts 16001 with only the id; the callback from registerCrewOrderController is not
		// attached to the message.
		@Override
        public void subscribeCrewOrderChangedEvent(int id) throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            Log.d(TAG, "Received subscribe call for Order Status");
            Message msg = new Message();
            msg.what = 16001;
            msg.arg1 = id;

            if (systemEventHandler != null)
                systemEventHandler.sendMessage(msg);
        }

		// Posts 16002 with only the id; the callback stays in crewOrderCallbacks until
		// unregisterCrewOrderController.
		@Override
        public void unsubscribeCrewOrderChangedEvent(int id) throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            Log.d(TAG, "Received unsubscribe call for Crew Order");
            Message msg = new Message();
            msg.what = 16002;
            msg.arg1 = id;

            if (systemEventHandler != null)
                systemEventHandler.sendMessage(msg);
        }

		// Removes and unregisters the id's callback in stationListingCallbacks.
		@Override
		public void unregisterExtvMetadataController(int id)
				throws RemoteException {
			
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (stationListingCallbacks != null) {
                stationListingCallbacks.setCallback(id, null);
            }

		}

		// Pairs with registerCrewCatalogController, removing the id from inventoryAdjstCallbacks.
		@Override
        public void unregisterCrewCatalogController (int id) throws RemoteException {
            
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (inventoryAdjstCallbacks != null)
                inventoryAdjstCallbacks.setCallback(id, null);

        }
		
		// Settings events exist only through the event manager; without one both this and
		// registerSettingsController do nothing.
		@Override
        public void unregisterSettingsController(int id) throws RemoteException {
        	
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (eventManager != null) {
                eventManager.unsubscribeSettingEvent(id);
            }

        }
		
		@Override
        public void registerSettingsController(int id, ISettingsEventCallback callback) 
        		throws RemoteException {
        	
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            Log.v(TAG, "registerSettingsController: " + eventManager);
            if(eventManager!=null){
                eventManager.subscribeSettingEvent(id, callback);
            }

        }

		// Stores into inventoryAdjstCallbacks, the list subscribeInventoryAdjstEvent reads.
		@Override
		public void registerCrewCatalogController(int id,
				IInventoryAdjstEventCallback callback) throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (callback != null) {
                inventoryAdjstCallbacks.setCallback(id, callback);
            }

		}

		// With an event manager this forwards to unsubscribeSystemServiceEvent; otherwise it
		// removes the id from systemServiceCallbacks.
		@Override
		public void unregisterSystemServiceController(int id)
				throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if(eventManager!=null){
                eventManager.unsubscribeSystemServiceEvent(id);
                return;
            }
            if (systemServiceCallbacks != null)
                systemServiceCallbacks.setCallback(id, null);    

		}

		// Without an event manager it posts 8001 to the system event handler with the stored
		// callback; activateMap uses the same code but sends it to the map list manager handler.
		@Override
		public void subscribeSystemServiceEvent(int id)
				throws RemoteException {

	        if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
	            DebugLog.logCaller(mPackageManager);
	            return;
	        }
	        
	        if(eventManager!=null){
	            eventManager.subscribeSystemServiceEvent(id);
	            return;
	        }
	        Message msg = DebugLog.newMessage(DebugLog.logMessage("Received subscribe call for System Service"),
	                new StringBuilder("Thread count: "));
	        msg.what = 8001;
	        msg.arg1 = id;
	        msg.obj = systemServiceCallbacks.getCallback(id);
	        
	        Log.v(TAG, "System Event handler: " + systemEventHandler);
	        if (systemEventHandler != null)
	            systemEventHandler.sendMessage(msg);

		}
		
		// Without an event manager it posts 8002 with only the id and keeps the stored callback.
		@Override
        public void unsubscribeSystemServiceEvent(int id)
                throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if(eventManager!=null){
                eventManager.unsubscribeSystemServiceEvent(id);
                return;
            }
            Message msg = DebugLog.newMessage(DebugLog.logMessage("Received unsubscribe call for System Service"),
                                     new StringBuilder("Thread count: "));
            msg.what = 8002;
            msg.arg1 = id;
            
            if (systemEventHandler != null)
                systemEventHandler.sendMessage(msg);

        }

		@Override
		public void unregisterComponentController(int id)
				throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (componentActivationCallbacks != null)
                componentActivationCallbacks.setCallback(id, null);    

		}

		// With an event manager this makes the same unsubscribeConnectingGateEvent call as
		// unsubscribeConnectingGateChangedEvent; otherwise it removes the id from
		// connectingGateCallbacks.
		@Override
		public void unregisterConnectingGateController(int id) throws RemoteException {
  
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
            if (eventManager != null) {
                eventManager.unsubscribeConnectingGateEvent(id);
                return;
            }
            if (connectingGateCallbacks != null)
                connectingGateCallbacks.setCallback(id, null);    

		}

		// Returns 0 when refused or without an event manager; otherwise reads the value through a
		// new IfePssDataSourceManager.
		@Override
		public int getAttendantCall()
				throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return 0;
            }
			
			Log.v(TAG, "getAttendantCall()");
			IfePssDataSourceManager manager = null;
        	if(eventManager != null){
  		      manager = new IfePssDataSourceManager(IfeService.this);
              return manager.getAttendantCall();
        	}
        	return 0;
		}

		// Posts 13002 with only the id; the callback stays until unregisterExtvMetadataController.
		@Override
		public void unsubscribeStationListingChangedEvent(int id)
				throws RemoteException {

	        if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
	            DebugLog.logCaller(mPackageManager);
	            return;
	        }
	        
	        Message msg = DebugLog.newMessage(DebugLog.logMessage("Received unsubscribe call for Station Listing"),
	                new StringBuilder("Thread count: "));
	        msg.what = 13002;
	        msg.arg1 = id;
	        
	        if (systemEventHandler != null)
	            systemEventHandler.sendMessage(msg);

		}

        // Forwards to the event manager when present; otherwise stores a non-null callback for
        // subscribeConnectingGateChangedEvent.
        @Override
        public void registerConnectingGateController(int id,
                IConnectingGateInfoChangedCallback callback) throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }

            if (eventManager != null) {
                eventManager.subscribeConnectingGateEvent(id, callback);
                return;
            }
            
            if (callback != null) {
                connectingGateCallbacks.setCallback(id, callback);
            }
        }

		// Has no event manager path. Posts 5003 with the seat ids under subscribedEvents and the
		// callback registerSeatPairingController stored for id; the cast requires seatIds to be an
		// ArrayList.
		@Override
		public void subscribeSeatPairingEvent(List seatIds, int id)
				throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
			
            Bundle args = new Bundle();
			
            Message msg = DebugLog.newMessage(DebugLog.logMessage("Received subscribe call for SeatPairing"),
                    new StringBuilder("Thread count: "));
            msg.what = 5003;
            msg.arg1 = id;
            msg.obj = seatCallbacks.getCallback(id);
            args.putIntegerArrayList("subscribedEvents", (ArrayList<Integer>) seatIds);
            msg.setData(args);
            Log.v(TAG, "System Event handler: " + systemEventHandler);
            if (systemEventHandler != null)
            	systemEventHandler.sendMessage(msg);

		}

		// Posts 5004 with the seat ids under unsubscribedEvents and no callback in obj.
		@Override
		public void unsubscribeSeatPairingEvent(List seatIds, int id)
				throws RemoteException {
			
            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
            
			Bundle args = new Bundle();
			
			Message msg = DebugLog.newMessage(DebugLog.logMessage("Received unsubscribe call for SeatPairing"),
					new StringBuilder("Thread count: "));
			msg.what = 5004;
			msg.arg1 = id;
			args.putIntegerArrayList("unsubscribedEvents", (ArrayList<Integer>) seatIds);
			msg.setData(args);
			if (systemEventHandler != null)
				systemEventHandler.sendMessage(msg);

		}


		// Apart from the privilege check, no action is taken.
		@Override
        public void subscribeLoggingUpdateEvent(int id) throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
		}

		// With an event manager this calls unsubscribePacInternalEvent for id; without one it does
		// nothing.
		@Override
        public void unsubscribeLoggingUpdateEvent(int id)
        		throws RemoteException {

            if(!DebugLog.hasPrivilege(mPackageManager, mPrivilegeChecker)) {
                DebugLog.logCaller(mPackageManager);
                return;
            }
		    
                    if(eventManager != null){
                        eventManager.unsubscribePacInternalEvent(id);
                    }
        }
    };

    /**
     * Caches the package manager and builds the PrivilegeChecker that every binder method reads;
     * both are set here before any bind can hand out the binder. HostNameManager is prepared only
     * on a seatback device.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Service created");

        // get package manager for security checks
		mPackageManager = getPackageManager();
        mPrivilegeChecker = new PrivilegeChecker(this);
        if (ServiceUtil.isOnSeatback()) {
            HostNameManager.prepare(this);
        }
    }
    
	  /**
	   * Runs the full setup on each bind: counts the bind, rereads the seatback flag, starts or
	   * reuses the worker threads, builds a new SystemEventHandler, creates missing callback lists
	   * and, on seatback, a new event manager.
	   */
	  @Override
	  public IBinder onBind(Intent intent) {
		  bindCount++;
		  
		  Log.d(TAG, "Service binding...: " + bindCount);
		  
		  Log.v(TAG, "Thread count: " + Thread.activeCount());
		 
		  onSeatback = ServiceUtil.isOnSeatback();
	      Log.v(TAG, "running in seatback: "+onSeatback);

      // Only binds with the remote service action get the API binder; the setup below runs either way.
      IIfeServiceApi.Stub stub = REMOTE_SERVICE_ACTION.equals(intent.getAction()) ? binder : null;
      
      // A null instance means no player thread exists yet, so one is initialized with
      // serviceHandler and started under a fixed name; otherwise the running one is reused. The
      // system event and map threads follow the same pattern.
      mediaPlayerThread = PlayerServiceThread.getInstance();

      if (mediaPlayerThread == null) {
          Log.v(TAG, "Thread creation");
          PlayerServiceThread.initInstance(serviceHandler);
          mediaPlayerThread = PlayerServiceThread.getInstance();
          new Thread(mediaPlayerThread, "MediaPlayer Thread").start();
      }
      // The handler is read right after the thread starts; binder methods read it again from the
      // thread whenever this field is still null.
      mediaPlayerHandler = (MediaPlayerHandler) mediaPlayerThread.getHandler();

      Log.v(TAG, "Thread count: " + Thread.activeCount());

      systemEventThread = SystemEventProxy.getInstance();
      if (systemEventThread == null) {
          Log.v(TAG, "System Event tThread creation");
          SystemEventProxy.initInstance(getPackageName());
          systemEventThread = SystemEventProxy.getInstance();
          new Thread(systemEventThread, "System Event Thread").start();
      }
      // A new SystemEventHandler is built on every bind and replaces the previous one held by this
      // instance.
      systemEventHandler = new SystemEventHandler(systemEventThread);
      
      multiMapThread = MultiMapListManagerThread.getInstance();
      if (multiMapThread == null) {
          Log.v(TAG, "Multi Flight Map Image Thread creation");
          MultiMapListManagerThread.initInstance(serviceHandler);
          multiMapThread = MultiMapListManagerThread.getInstance();
          new Thread(multiMapThread, "Multi Flight Map Image Thread").start();
      }
      multiMapHandler = (MultiMapListManagerHandler) multiMapThread.getHandler();

      Log.v(TAG, "Thread count: " + Thread.activeCount());
      // Lists are created only when null, so a later bind keeps the registrations already held in
      // them.
      if (mediaPlayerCallbacks == null) {
          mediaPlayerCallbacks = new MediaPlayerCallbackList();
      }
      if (flightDataCallbacks == null) {
          flightDataCallbacks = new FlightDataCallbackList();
      }
      if (flightMapImageCallbacks == null) {
          flightMapImageCallbacks = new FlightMapImageCallbackList();
      }
      if (seatCallbacks == null) {
          seatCallbacks = new SeatCallbackList();
      }
      
      if (systemServiceCallbacks == null) {
          systemServiceCallbacks = new SystemServiceCallbackList();
      }
      if (pacInternalCallbacks == null) {
          pacInternalCallbacks = new PacInternalCallbackList();
      }
      if (ifeServiceCallbacks == null) {
          ifeServiceCallbacks = new IfeServiceCallbackList();
      }
      if (inventoryAdjstCallbacks == null) {
          inventoryAdjstCallbacks = new InventoryAdjstCallbackList();
      }

      if (serviceDiscoveryCallbacks == null) {
          serviceDiscoveryCallbacks = new ServiceDiscoveryCallbackList();
      }
      
      if (componentActivationCallbacks == null) {
          componentActivationCallbacks = new ComponentActivationCallbackList();
      } 
      if (stationListingCallbacks == null) {
          stationListingCallbacks = new StationListingCallbackList();    
      }
      
      if (connectingGateCallbacks == null) {
          connectingGateCallbacks = new ConnectingGateCallbackList();    
      }
      
      if (surveyCallbacks == null) {
              surveyCallbacks = new SurveyCallbackList();    
      }
      
      if (liveTextNewsCallbacks == null) {
              liveTextNewsCallbacks = new GenericCallbackList<ILiveTextNewsUpdateCallback> ();      
      }
      
      if (catalogStatusCallbacks == null) {
          catalogStatusCallbacks = new GenericCallbackList<ICatalogStatusUpdateCallback> ();      
      }
      if (crewOrderCallbacks == null) {
          crewOrderCallbacks = new GenericCallbackList<IOrderStatusChangedCallback> ();      
      }
      if (exConnectCallbacks == null) {
          exConnectCallbacks = new GenericCallbackList<IExConnectEventCallback> ();      
      }
      if (epgCallbacks == null) {
          epgCallbacks = new GenericCallbackList<IEPGEventCallback> ();      
      }
      
        // Each seatback bind creates a new IfeEventManager and overwrites the field; off seatback
        // the field keeps its previous value.
        if(onSeatback) {
            eventManager = new IfeEventManager(this);
        }
		return stub;
	  }
	
	/**
	 * Incremented on each onBind and used only in the log; nothing decrements it.
	 */
	int bindCount = 0;

    private PackageManager mPackageManager;

    private PrivilegeChecker mPrivilegeChecker;
    /**
     * Created lazily by the system status getters and replaceable through setDataSourceManager.
     */
    private IfeDataSourceManager dataSourceManager;
    
	  /**
	   * Stops the three worker threads, deletes their singletons, kills and nulls every static
	   * callback list, and finally tears down the event manager.
	   */
	  @Override
	  public void onDestroy() {
		Log.d(TAG, "Service destroy");
		Log.v(TAG, "Thread count: " + Thread.activeCount());

		  super.onDestroy();
		  
		  // Requires onBind to have set the three thread fields.
		  mediaPlayerThread.stopLooper();

		  systemEventThread.stop();
		  multiMapThread.stopLooper();
		  
		  // Deleting the singletons after stopping them lets the next onBind find null instances
		  // and create and start fresh threads.
		  PlayerServiceThread.deleteInstance();
		  SystemEventProxy.deleteInstance();
		  MultiMapListManagerThread.deleteInstance();
		  
		  mediaPlayerThread = null;
		  systemEventThread = null;
		  multiMapThread = null;
		  // kill unregisters every callback, and nulling the static field makes the next onBind
		  // create a new list, since a killed list rejects registrations.
		  if (mediaPlayerCallbacks != null)
			  mediaPlayerCallbacks.kill();
		  mediaPlayerCallbacks = null;
		  
		  if (flightDataCallbacks != null) {
			  flightDataCallbacks.kill();
		  }
		  flightDataCallbacks = null;
		  
		  if (flightMapImageCallbacks != null) {
			  flightMapImageCallbacks.kill();
		  }
		  flightMapImageCallbacks = null;
		  
		  if (seatCallbacks != null) {
			  seatCallbacks.kill();
		  }
		  
		  seatCallbacks = null;
		  
		  if (systemServiceCallbacks != null) {
			  systemServiceCallbacks.kill();
		  }
		  
		  systemServiceCallbacks = null;
		  
		  if (pacInternalCallbacks != null) {
			  pacInternalCallbacks.kill();
		  }
		  pacInternalCallbacks = null;
		  
		  if (ifeServiceCallbacks != null) {
			  ifeServiceCallbacks.kill();
		  }
		 ifeServiceCallbacks = null;
		  
		 if (inventoryAdjstCallbacks != null) {
		        inventoryAdjstCallbacks.kill();
		 }
		 inventoryAdjstCallbacks = null;
                 
                 if (serviceDiscoveryCallbacks != null) {
                     serviceDiscoveryCallbacks.kill();
                 }
                 serviceDiscoveryCallbacks = null;
                 
                 if (componentActivationCallbacks != null) {
                     componentActivationCallbacks.kill();
                 }
                 componentActivationCallbacks = null;
		 
		 if (liveTextNewsCallbacks != null) {
		        liveTextNewsCallbacks.kill();
		     }
		 liveTextNewsCallbacks = null;
		 
		    if (catalogStatusCallbacks != null) {
		        catalogStatusCallbacks.kill();
		    }
		    catalogStatusCallbacks = null;
		 
		    if (crewOrderCallbacks != null) {
		        crewOrderCallbacks.kill();
		    }
		    crewOrderCallbacks = null;
		 
		 if (stationListingCallbacks != null) {
		        stationListingCallbacks.kill();
		 }
		 stationListingCallbacks = null;
		 
		 if (connectingGateCallbacks != null) {
		     connectingGateCallbacks.kill();
		 }
		 connectingGateCallbacks = null;
		 
		 if (exConnectCallbacks != null) {
                 exConnectCallbacks.kill();
		 }
             exConnectCallbacks = null;
             
             if (epgCallbacks != null) {
                 epgCallbacks.kill();
             }
             epgCallbacks = null;
		 
		 if (surveyCallbacks != null) {
		        surveyCallbacks.kill();
		 }
		 surveyCallbacks = null;

	     // The event manager is destroyed and cleared last, after every callback list is gone.
	     if(eventManager != null){
	         eventManager.onDestroy();
             eventManager = null;
	     }
		
		 Log.v(TAG, "Thread count: " + Thread.activeCount());
	}

    /**
     * These static accessors take the service instance explicitly so other classes can read or
     * replace its private fields.
     */
    public static PrivilegeChecker getPrivilegeChecker(IfeService serviceContext) {
        return serviceContext.mPrivilegeChecker;
    }

    /**
     * Replaces the shared manager and returns it; the status getters cast whatever is stored here
     * to IfeSystemDataSourceManager.
     */
    public static IfeDataSourceManager setDataSourceManager(IfeService serviceContext,
            IfeDataSourceManager manager) {
        serviceContext.dataSourceManager = manager;
        return manager;
    }

    public static MultiMapListManagerHandler getMultiMapHandler(IfeService serviceContext) {
        return serviceContext.multiMapHandler;
    }

    /**
     * activateMap overwrites this field from multiMapThread on each call, so a handler set here
     * lasts only until the next activateMap without an event manager.
     */
    public static MultiMapListManagerHandler setMultiMapHandler(IfeService serviceContext,
                                                         MultiMapListManagerHandler handler) {
        serviceContext.multiMapHandler = handler;
        return handler;
    }

    /**
     * A handler set here is used by the player binder methods as long as it is non-null.
     */
    public static MediaPlayerHandler setMediaPlayerHandler(IfeService serviceContext,
                                                    MediaPlayerHandler handler) {
        serviceContext.mediaPlayerHandler = handler;
        return handler;
    }

    public static PackageManager getServicePackageManager(IfeService serviceContext) {
        return serviceContext.mPackageManager;
    }

    public static SystemEventProxy getSystemEventThread(IfeService serviceContext) {
        return serviceContext.systemEventThread;
    }

    /**
     * Each static list getter returns null before the first bind and after onDestroy.
     */
    public static IfeServiceCallbackList getIfeServiceCallbacks() {
        return ifeServiceCallbacks;
    }

    public static GenericCallbackList getLiveTextNewsCallbacks() {
        return liveTextNewsCallbacks;
    }

    public static ConnectingGateCallbackList getConnectingGateCallbacks() {
        return connectingGateCallbacks;
    }

    public static FlightDataCallbackList getFlightDataCallbacks() {
        return flightDataCallbacks;
    }

    public static GenericCallbackList getCrewOrderCallbacks() {
        return crewOrderCallbacks;
    }

    public static ComponentActivationCallbackList getComponentActivationCallbacks() {
        return componentActivationCallbacks;
    }

    public static IfeDataSourceManager getDataSourceManager(IfeService serviceContext) {
        return serviceContext.dataSourceManager;
    }

    public static ServiceDiscoveryCallbackList getServiceDiscoveryCallbacks() {
        return serviceDiscoveryCallbacks;
    }

    public static GenericCallbackList getExConnectCallbacks() {
        return exConnectCallbacks;
    }

    public static IfeEventManager getEventManager(IfeService serviceContext) {
        return serviceContext.eventManager;
    }

    public static FlightMapImageCallbackList getFlightMapImageCallbacks() {
        return flightMapImageCallbacks;
    }

    public static PacInternalCallbackList getPacInternalCallbacks() {
        return pacInternalCallbacks;
    }

    /**
     * Returns the same list as getComponentActivationCallbacks; several other getters below
     * likewise return a list that another getter already exposes.
     */
    public static ComponentActivationCallbackList getComponentActivationCallbackList () {
        
        return componentActivationCallbacks;
    }

    public static ConnectingGateCallbackList getConnectingGateEventCallbackList () {
    	
        return connectingGateCallbacks;
    }

    public static SeatCallbackList getSeatCallbacks() {
        return seatCallbacks;
    }

    public static GenericCallbackList getEpgCallbacks() {
        return epgCallbacks;
    }
    
    public static GenericCallbackList<IOrderStatusChangedCallback> getCrewOrderEventCallbackList() {
        
        return crewOrderCallbacks;
    }

    public static GenericCallbackList<IEPGEventCallback> getEPGEventCallbackList(){
        return epgCallbacks;
    }

    public static GenericCallbackList<IExConnectEventCallback> getExConnectEventCallbackList(){
        return exConnectCallbacks;
    }

    /**
     * Null until onBind has run on this instance.
     */
    public static SystemEventHandler getSystemEventHandler(IfeService serviceContext) {
        return serviceContext.systemEventHandler;
    }
    
    public static IfeServiceCallbackList getIfeServiceEventCallbackList() {
        
        return ifeServiceCallbacks;
    }

    public static InventoryAdjstCallbackList getInventoryAdjstCallbackList () {
        
        return inventoryAdjstCallbacks;
    }
    
    public static GenericCallbackList<ILiveTextNewsUpdateCallback> getLiveTextNewsUpdateEventCallbackList(){
            
            return liveTextNewsCallbacks;
    }
    
    public static PacInternalCallbackList getPacInternalEventCallbackList() {
        
        return pacInternalCallbacks;
    }
    
    public static ServiceDiscoveryCallbackList getServiceDiscoveryEventCallbackList () {
        
        return serviceDiscoveryCallbacks;
    }    
    
    public static GenericCallbackList<ICatalogStatusUpdateCallback> getShoppingUpdateEventCallbackList(){
        
        return catalogStatusCallbacks;
    }
    
	public static StationListingCallbackList getStationListingCallbackList() {
		return stationListingCallbacks;
	}

    public static SurveyCallbackList getSurveyEventCallbackList() {
        return surveyCallbacks;
    }
    
    public static SystemServiceCallbackList getSystemServiceCallbackList() {
        
        return systemServiceCallbacks;
    }

    public static PlayerServiceThread getMediaPlayerThread(IfeService serviceContext) {
        return serviceContext.mediaPlayerThread;
    }

    public static GenericCallbackList getCatalogStatusCallbacks() {
        return catalogStatusCallbacks;
    }

    public static MediaPlayerCallbackList getMediaPlayerCallbacks(){
        return mediaPlayerCallbacks;
    }
    
    public static String getTag() {
        
        return TAG;
    }

    public static StationListingCallbackList getStationListingCallbacks() {
        return stationListingCallbacks;
    }
    
    public static MultiMapListManagerThread getMultiMapThread(IfeService serviceContext) {
        return serviceContext.multiMapThread;
    }

    public static MediaPlayerHandler getMediaPlayerHandler(IfeService serviceContext) {
        return serviceContext.mediaPlayerHandler;
    }

    public static SystemServiceCallbackList getSystemServiceCallbacks() {
        return systemServiceCallbacks;
    }
}

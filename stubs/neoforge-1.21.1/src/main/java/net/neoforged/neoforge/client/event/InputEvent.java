// Stand-in for NeoForge 21.1: keyboard and mouse input events.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class InputEvent extends Event {
	public static class Key extends InputEvent {
		private final int key;
		private final int action;

		/**
		 * Scan code and modifiers are dropped here; the game's event keeps and returns them.
		 */
		public Key(int key, int scanCode, int action, int modifiers) {
			this.key = key;
			this.action = action;
		}

		public int getKey() { return key; }
		public int getAction() { return action; }
	}

	public abstract static class MouseButton extends InputEvent {
		private final int button;
		private final int action;

		protected MouseButton(int button, int action, int modifiers) {
			this.button = button;
			this.action = action;
		}

		public int getButton() { return button; }
		public int getAction() { return action; }

		public static class Post extends MouseButton {
			public Post(int button, int action, int modifiers) { super(button, action, modifiers); }
		}
	}
}

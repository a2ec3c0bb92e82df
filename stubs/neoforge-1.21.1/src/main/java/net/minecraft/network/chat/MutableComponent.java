// Stand-in for Minecraft 1.21.1: a text component that can be appended to and styled.
package net.minecraft.network.chat;

import java.util.*;
import java.util.function.UnaryOperator;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
	private final String text;
	private final String key;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();
	private Style style = Style.EMPTY;

	MutableComponent(String text, String key, Object[] args) {
		this.text = text;
		this.key = key;
		this.args = args;
	}

	public MutableComponent append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent setStyle(Style style) {
		this.style = style;
		return this;
	}

	public MutableComponent withStyle(UnaryOperator<Style> change) {
		return setStyle(change.apply(style));
	}

	@Override
	public Style getStyle() {
		return style;
	}

	public String contents() {
		if (key == null) {
			return text;
		}
		String pattern = Language.getInstance().getOrDefault(key);
		StringBuilder out = new StringBuilder();
		int next = 0;
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c != '%' || i + 1 >= pattern.length()) {
				out.append(c);
				continue;
			}
			int j = i + 1;
			int index = -1;
			while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
			if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
				index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
				j += 2;
			} else if (pattern.charAt(i + 1) == 's') {
				index = next++;
				j = i + 2;
			} else if (pattern.charAt(i + 1) == '%') {
				out.append('%');
				i++;
				continue;
			} else {
				out.append(c);
				continue;
			}
			// An argument index with no matching argument inserts an empty string here; the game
			// treats it as a format error.
			Object arg = index >= 0 && index < args.length ? args[index] : "";
			out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
			i = j - 1;
		}
		return out.toString();
	}

	@Override
	public String getString() {
		StringBuilder out = new StringBuilder(contents());
		for (Component sibling : siblings) {
			out.append(sibling.getString());
		}
		return out.toString();
	}

	@Override
	public String toString() {
		return getString();
	}
}

// Stand-in for net.minecraft.network.chat.MutableComponent: a component that is styled and appended to in place.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import org.jetbrains.annotations.Nullable;

/** A literal or translatable component; {@code withStyle} and {@code append} change it in place. */
public class MutableComponent implements Component {
    /** {@code %s}, {@code %2$s} and {@code %%}; any other conversion is left as written. */
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    @Nullable
    private final String literal;
    @Nullable
    private final String key;
    @Nullable
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(@Nullable String literal, @Nullable String key, @Nullable Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** Sets this component's colour and returns this component. */
    public MutableComponent withStyle(ChatFormatting format) {
        this.style = new Style(format);
        return this;
    }

    /** Appends {@code sibling} to this component and returns this component. */
    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Appends literal {@code text} and returns this component. */
    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(literal, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(literal != null ? literal : translate());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    /** The language line of {@code key} with the arguments filled in; the key itself if missing. */
    private String translate() {
        String template = Language.getInstance().getOrDefault(key);
        Matcher m = PLACEHOLDER.matcher(template);
        StringBuilder out = new StringBuilder();
        int last = 0;
        int next = 0;
        while (m.find()) {
            out.append(template, last, m.start());
            last = m.end();
            String conversion = m.group(2);
            if (conversion.equals("%")) {
                out.append('%');
            } else if (!conversion.equals("s")) {
                out.append(m.group());
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                out.append(index >= 0 && index < args.length ? argString(args[index]) : m.group());
            }
        }
        return out.append(template.substring(last)).toString();
    }

    private static String argString(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    /** The rendered text, for messages. */
    @Override
    public String toString() {
        return getString();
    }
}

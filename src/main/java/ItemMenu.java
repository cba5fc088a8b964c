/*
 * Keeps the six shared item counts and a shop cursor. It draws the shop list with the selected
 * item's scrolling description, and applies a purchase to the counts before saving. The counts
 * array is static, so every instance and the static getCount and setCount share it. moveSelection
 * changes the cursor that drawShop, applyPurchase and the description box all read, and it resets
 * Level.scrollOffset so the newly chosen text starts from its first line. render draws a separate
 * confirmation prompt with yes and no labels in the bottom corners.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemMenu extends Screen {
    /**
     * Starting stock, indexed the same way as names and descriptions; because it is static,
     * purchases and setCount calls are seen by every instance.
     */
    protected static int[] counts = {2, 1, 0, 1, 1, 1};
    private static String[] names = {"时钟", "红心", "钥匙",  "无敌",  "晕眩", "子弹"};
    /**
     * Cursor row, kept within 0..5 by moveSelection.
     */
    protected int selected = 0;
    private String[] descriptions = {
            "具有魔法的时钟，能让时间倒退100时限，时间到达极限999不能使用该道具，过关不叠加。一次购买+5个。",
            "附有灵魂的心，使用一颗加满所有血量，满血量时不能使用该道具。一次购买+10颗。",
            "开启关卡的钥匙，进入下一关的必备物品，没有此钥匙不能进入下一关。一次购买+3片。",
            "无敌护甲，保护你不受到敌人的任何伤害，效果时间为20时限，当前关卡效果可以叠加，最高效果时间为99，过关效果消失。一次购买+5件。",
            "当前场景所有敌人晕眩，但敌人伤害属性保留，所以小心不要碰到敌人，效果时间25时限，多次使用效果不叠加，每关的终极敌人使用该道具无任何效果。一次购买+5个。",
            "即时子弹，关卡中当玩家可用子弹不够时可使用背包中的子弹,不可多得的子弹可不要乱用哦！一次购买+5颗。"
    };

    ItemMenu() {
    }

    public final int getSelected() {
        return this.selected;
    }

    /**
     * Direction 0 moves down and wraps 5 to 0, direction 1 moves up and wraps 0 to 5, and
     * direction 3 jumps back to the first item; every other value leaves both the cursor and the
     * scroll offset alone.
     */
    public final void moveSelection(int direction) {
        switch (direction) {
            case 0:
                Level.scrollOffset = 0;
                this.selected = ++this.selected >= 6 ? 0 : this.selected;
                break;
            case 1:
                Level.scrollOffset = 0;
                this.selected = --this.selected < 0 ? 5 : this.selected;
                break;
            case 2:
            case 4:
            default:
                break;
            case 3:
                Level.scrollOffset = 0;
                this.selected = 0;
        }
    }

    public final void drawShop(Graphics graphics, Image backgroundImage, Image itemIcons, Image selectionCursor, Image mainButton, Image leftButton, Image rightButton) {
        graphics.drawImage(backgroundImage, 0, 0, 0);

        for (int i = 0; i < 6; i++) {
            // The icon sheet is six equal columns; each 20x20 cell is drawn at x 52, with rows
            // spaced by the sheet's height, so a 20-pixel-high sheet puts row 3 at y 110.
            graphics.drawRegion(itemIcons, i * itemIcons.getWidth() / 6, 0, 20, 20, 0, 40 + 12 + 0, 50 + i * itemIcons.getHeight(), 0);
            // The cursor sits at x 30 on the selected row; it is redrawn on each pass of the loop,
            // which only repeats the same picture.
            graphics.drawImage(selectionCursor, 30, 50 + selected * itemIcons.getHeight(), 0);
            graphics.setColor(-25599);
            graphics.setFont(Level.font);
            String name = "";

            switch (i) {
                case 0:
                    name = names[0];
                    break;
                case 1:
                    name = names[1];
                    break;
                case 2:
                    name = names[2];
                    break;
                case 3:
                    name = names[3];
                    break;
                case 4:
                    name = names[4];
                    break;
                case 5:
                    name = names[5];
                    break;
            }

            // Label x depends on the sheet height: a 20-pixel sheet gives 20/5 + 92 = 96, and the
            // +5 nudges the text down inside its row.
            graphics.drawString(name + "      X " + getCount(i), itemIcons.getHeight() / 5 + 40 + 30 + 22, 50 + i * itemIcons.getHeight() + 5, 0);
        }

        // Bottom bar on a 240x320 screen: left button flush left, main button centred on x 120,
        // right button flush right.
        graphics.drawImage(leftButton, 0, 320 - leftButton.getHeight(), 0);
        graphics.drawImage(mainButton, 120 - mainButton.getWidth() / 2, 320 - mainButton.getHeight(), 0);
        graphics.drawImage(rightButton, 240 - rightButton.getWidth(), 320 - rightButton.getHeight(), 0);
        graphics.setColor(-16777216);
        // An opaque black 160x90 rectangle with a 158x88 fill inside leaves a one-pixel frame
        // around the description box.
        graphics.fillRect(40, 200, 160, 90);
        graphics.setColor(-7286529);
        graphics.fillRect(41, 201, 158, 88);
        // Level.drawScrollingText uses its own fixed box at 45,205 of 150x80, which sits inside
        // this frame.
        Level.drawScrollingText(this.descriptions[this.selected], 45, 205, 150, 80, graphics);
    }

    /**
     * Adds the pack size for the selected item (5, 10, 3, 5, 5, 5), sets GameScreen2.state to 5
     * and saves the full record that MenuScreen parses, with the new counts.
     */
    public final void applyPurchase() {
        // Counts have no upper limit here; each call adds one full pack to the selected item.
        switch (this.selected) {
            case 0:
                counts[0] += 5;
                break;
            case 1:
                counts[1] += 10;
                break;
            case 2:
                counts[2] += 3;
                break;
            case 3:
                counts[3] += 5;
                break;
            case 4:
                counts[4] += 5;
                break;
            case 5:
                counts[5] += 5;
        }

        GameScreen2.state = 5;
        GameScreen2.saveProgress("1^");
    }

    /**
     * Returns -1 for an index outside 0..5, while setCount indexes the array directly and so
     * throws ArrayIndexOutOfBoundsException for such an index.
     */
    public static int getCount(int itemIndex) {
        switch (itemIndex) {
            case 0:
                return counts[0];
            case 1:
                return counts[1];
            case 2:
                return counts[2];
            case 3:
                return counts[3];
            case 4:
                return counts[4];
            case 5:
                return counts[5];
            default:
                return -1;
        }
    }

    public static void setCount(int itemIndex, int value) {
        counts[itemIndex] = value;
    }

    public final void render(Graphics g) {
        Level.clearScreen(g);
        g.setFont(Level.font);
        g.setColor(-1);
        g.setFont(Level.font);
        // Centres the prompt by treating all 11 of its characters as full-width: x = 120 - width
        // of '你' * 11 / 2.
        g.drawString("花费元宝50，确定吗？", 120 - Level.font.charWidth('你') * 11 / 2, 0, 0);
        g.drawString("是", 0, 320 - Level.font.getHeight(), 0);
        // The second label is right-aligned by the width of one full-width character.
        g.drawString("否", 240 - Level.font.charWidth('你'), 320 - Level.font.getHeight(), 0);
    }
}

/*
 * Models one fighter in a two-fighter bout: position, vertical offset, health, power, stamina and
 * score, driven by an animation state machine that advances once per update call. Each update
 * steps the frame index through the current state's frame table, moving the fighter and testing
 * its attack box against the opponent's hurt box on every step. At the end of a table it turns
 * both fighters to face each other and switches to a follow-up state. The opponent is reached
 * through GameResources.playerA or playerB by team, so both must exist before update or move run.
 * initialize creates the bullet and sprite that setRoleId, setState and draw use, so it must come
 * first.
 */
package com.brideno;

import javax.microedition.lcdui.Graphics;

public class Role implements Constants {

    public int frameIndex = 0;
    public int score = 0;
    public int power = 0;
    /**
     * Refilled by 10 per level each update and capped at 100; hits push it below zero, which sends
     * the fighter into state 6.
     */
    private int stamina;
    public int level;
    /**
     * Height above the ground line: draw adds it to the ground y, so negative values raise the
     * sprite and 0 means standing.
     */
    private int jumpOffset;
    private int posX;
    public int state;
    public int facing;
    /**
     * Horizontal pixels per movement step, set to 3 by computePositions.
     */
    private int moveStep;
    /**
     * Base vertical step for arcs, a third of the screen height.
     */
    private int stepOffset;
    private int spare;
    public int hp;
    private Bullet bullet;
    private RoleSprite sprite;
    private int team = 0;
    public int roleId;
    private boolean active = true;

    /**
     * Health and power both start at 100 per level, so level 2 gives 200 of each; stamina starts
     * full at 100.
     */
    public void initialize(int id, int team, int level, int imageSlot) {
        roleId = id;
        this.team = team;
        bullet = new Bullet(this.team, id);
        sprite = new RoleSprite(roleId, imageSlot);
        setState(0);
        stamina = 100;
        frameIndex = 0;
        this.level = level;
        hp = 100 * this.level;
        power = 100 * this.level;
    }

    public void setRoleId(int id) {
        roleId = id;
        bullet.setType(id);
        sprite.setImageId(id);
    }

    public int getRoleId() {
        return roleId;
    }

    /**
     * Facing is set before computePositions because that method reads it to pick a start side;
     * resetType 2 keeps the score, and every other value clears it.
     */
    public void reset(int resetType) {
        if (team == 0) {
            facing = DIRECTION_RIGHT;
        } else {
            facing = DIRECTION_LEFT;
        }
        computePositions();
        setState(0);
        frameIndex = 0;
        if (resetType != 2) {
            score = 0;
        }
        hp = 100 * level;
        power = 100 * level;
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    /**
     * With screenWidth 240 the quarter is 60, so a right-facing fighter starts at cameraX + 40 and
     * a left-facing one at cameraX + 160.
     */
    public void computePositions() {
        int quarter = GameResources.screenWidth >> 2;
        if (facing == DIRECTION_RIGHT) {
            posX = GameResources.cameraX + quarter - 20;
        } else {
            posX = GameResources.cameraX + (quarter * 3) - 20;
        }
        moveStep = 3;
        stepOffset = GameResources.screenHeight / 3;
    }

    public void setFacing(int dir) {
        facing = dir;
    }

    public void draw(Graphics g) {
        try {
            // World x becomes screen x by subtracting cameraX; y is three quarters down the screen
            // minus 33, shifted up by any negative jumpOffset. Errors are printed instead of
            // thrown, so one bad frame does not break the paint.
            sprite.draw(g, posX - GameResources.cameraX, jumpOffset + (GameResources.screenHeight * 3 >> 2) - 33, frameIndex, facing);
            bullet.paint(g);
        } catch (Exception e) {
            System.out.println("Role Draw Error ID:" + roleId + "GF" + state + "seq" + frameIndex + e);
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Acts only on a real change. A refused change (special move while the bullet is busy or power
     * is under 10, or states 20–25 with power under 2) leaves state and frame untouched. An
     * accepted one restarts the frame index and hands the new frame table to the sprite.
     */
    public void setState(int s) {
        if (state != s) {
            if (s == ACTION_SPECIAL && bullet.state != 0) {
                return;
            }
            if (s == ACTION_SPECIAL) {
                if (power < 10) {
                    return;
                }
                power -= 10;
                // The bullet starts from the fighter's current x, height and facing, after the 10
                // power is paid.
                bullet.launch(posX, jumpOffset, facing);
            } else {
                switch (s) {
                    default:
                        break;
                    case 9:
                        jumpOffset = 0;
                        break;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                        if (power < 2) {
                            return;
                        }
                        power -= 2;
                        break;
                }
            }
            state = s;
            frameIndex = 0;
            sprite.setFrames(getFrameTable(state));
        }
    }

    private void setOpponentFacing(int dir) {
        if (team == 0) {
            GameResources.playerB.setFacing(dir);
        } else {
            GameResources.playerA.setFacing(dir);
        }
    }

    public int getX() {
        return posX;
    }

    public int getJumpOffset() {
        return jumpOffset;
    }

    private Role getOpponent() {
        if (team == 0) {
            return GameResources.playerB;
        }
        return GameResources.playerA;
    }

    private int getOpponentX() {
        return getOpponent().getX();
    }

    private int getOpponentJumpOffset() {
        return getOpponent().getJumpOffset();
    }

    private int getOpponentState() {
        return getOpponent().state;
    }

    /**
     * Reads the frame id the opponent is showing now, from its own state's table at its own frame
     * index.
     */
    private int getOpponentFrame() {
        int frameId;
        if (team == 0) {
            frameId = getFrameTable(GameResources.playerB.state)[GameResources.playerB.frameIndex];
        } else {
            frameId = getFrameTable(GameResources.playerA.state)[GameResources.playerA.frameIndex];
        }
        return frameId;
    }

    private int getOpponentFacing() {
        return getOpponent().facing;
    }

    /**
     * Chosen when a state's table finishes: 9 stays 9, states 7, 22 and 23 go to 1, and everything
     * else returns to 0.
     */
    private int getFollowUpState(int s) {
        switch (s) {
            default:
                return 0;
            case 9:
                return 9;
            case 7:
            case 22:
            case 23:
                return 1;
        }
    }

    /**
     * The length of the returned table sets how many updates a state lasts; any state not listed
     * gets FRAMES_13_15.
     */
    public int[] getFrameTable(int s) {
        switch (s) {
            case 0:
            case 5:
                return FRAMES_0_1;
            case 1:
                return FRAMES_6_6;
            case 2:
            case 3:
                return FRAMES_4_5;
            case 4:
            case 10:
                return FRAMES_0_1_4;
            case 6:
                return FRAMES_8_8;
            case 7:
                return FRAMES_7_7;
            case 8:
                return FRAMES_5_9;
            case 9:
                return FRAMES_5_9_11;
            case 20:
                return FRAMES_1_16;
            case 21:
                return FRAMES_12_14;
            case 22:
                return FRAMES_19_2;
            case 23:
                return FRAMES_17_18;
            case 24:
                return FRAMES_3_10;
            case 25:
                return FRAMES_3_10_ALT;
            case 26:
            case 27:
                return FRAMES_13_13;
            default:
                return FRAMES_13_15;
        }
    }

    public void update() {
        if (!active) {
            return;
        }
        // Checked before anything else, so a fighter with no health is forced into state 9 on this
        // update.
        if (hp <= 0) {
            setState(9);
        }
        int totalFrames = getFrameTable(state).length;
        bullet.update(getOpponent());
        stamina += 10 * level;
        if (stamina > 100) {
            stamina = 100;
        }
        // A table of length 2 advances from frame 0 to 1 on one update, moving and checking hits
        // on frame 1, and then ends on the next update.
        if (frameIndex < totalFrames - 1) {
            frameIndex++;
            applyMovement();
            checkCollision();
        } else {
            // State 9 freezes on its last frame, with no turning and no follow-up.
            if (state == 9) {
                return;
            }
            // When the fighters have crossed, both flip, so they keep facing each other.
            if (facing == DIRECTION_RIGHT && getOpponentX() < posX) {
                facing = DIRECTION_LEFT;
                setOpponentFacing(DIRECTION_RIGHT);
            } else if (facing == DIRECTION_LEFT && getOpponentX() > posX) {
                facing = DIRECTION_RIGHT;
                setOpponentFacing(DIRECTION_LEFT);
            }
            // Zeroed here too because setState only zeroes it when the state really changes.
            frameIndex = 0;
            int nextState = getFollowUpState(state);
            if (nextState != state) {
                setState(nextState);
            }
            if (state == 0) {
                jumpOffset = 0;
            }
        }
    }

    /**
     * With moveStep 3, states 5–8 and 27 move back 4 pixels in either direction, because integer
     * division truncates both -9/2 and 9/2 toward zero.
     */
    private void applyMovement() {
        int step = moveStep;
        if (facing == DIRECTION_LEFT) {
            step = -moveStep;
        }
        switch (state) {
            case 3:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                move(step);
                break;
            case 4:
                move(step * 2);
                break;
            case 10:
                move((-step) * 2);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 27:
                move((-step) * 3 / 2);
                break;
        }
        switch (state) {
            case 2:
            case 3:
            case 24:
            case 25:
                // States 2, 3, 24 and 25 rise on frames 1–3 and fall on frames 4–5, and every
                // other frame snaps to the ground; applyOffset clamps the rise.
                switch (frameIndex) {
                    case 1:
                        applyOffset(stepOffset);
                        break;
                    case 2:
                        applyOffset(stepOffset / 2);
                        break;
                    case 3:
                        applyOffset(stepOffset / 3);
                        break;
                    case 4:
                        applyOffset((-stepOffset) / 3);
                        break;
                    case 5:
                        applyOffset((-stepOffset) / 2);
                        break;
                    default:
                        jumpOffset = 0;
                        break;
                }
                break;
            default:
                jumpOffset = 0;
                break;
            case 6:
                // A raised fighter in state 6 drops by half a step per frame until it is within
                // half a step of the ground, then lands; for example, with a step of 80, -60 goes
                // to -20 and then to 0.
                if (jumpOffset < (-stepOffset) / 2) {
                    applyOffset((-stepOffset) / 2);
                } else {
                    jumpOffset = 0;
                }
                break;
        }
    }

    /**
     * Keeps x within 0..240, and at an edge shoves an opponent who is within 30 of that edge 10
     * pixels away. If the pair is more than screenWidth - 40 apart, this fighter is pulled 10 back
     * toward the opponent. When closer than 20 and moving toward the opponent, it pushes the
     * opponent by the same dx: at 100 against 110 with dx 3, this fighter goes to 103 and the
     * opponent to 113, and the opponent's own move does not push back.
     */
    public void move(int dx) {
        posX += dx;
        if (posX < 0) {
            posX = 0;
            if (getOpponentX() < 30) {
                getOpponent().move(10);
            }
        }
        if (posX > 240) {
            posX = 240;
            if (getOpponentX() > 220) {
                getOpponent().move(-10);
            }
        }
        int delta = posX - getOpponentX();
        if (Math.abs(delta) > GameResources.screenWidth - 40) {
            if (delta > 0) {
                posX -= 10;
            } else {
                posX += 10;
            }
        } else if (Math.abs(delta) < 20 && delta * dx < 0) {
            getOpponent().move(dx);
        }
    }

    /**
     * Only frames mapped by getHitBoxIndex carry an attack box; its x, y, width and height are
     * four consecutive bytes in animationData, and the opponent's hurt box sits in frameData at
     * its frame id times 4. Boxes overlap on an axis when the opponent's near edge lies within
     * this box's span, or this box's near edge lies within the opponent's span.
     */
    private void checkCollision() {
        int frameId = 0;
        try {
            int myX = posX;
            int myY = jumpOffset;
            int oppX = getOpponentX();
            int oppY = getOpponentJumpOffset();
            frameId = getFrameTable(state)[frameIndex];
            int hitBoxIndex = getHitBoxIndex(frameId);
            if (hitBoxIndex == -1) {
                return;
            }
            byte boxX = animationData[roleId][facing][hitBoxIndex << 2];
            byte boxY = animationData[roleId][facing][1 + (hitBoxIndex << 2)];
            byte boxW = animationData[roleId][facing][2 + (hitBoxIndex << 2)];
            // A zero-width attack box means this frame cannot hit.
            if (boxW == 0) {
                return;
            }
            byte boxH = animationData[roleId][facing][3 + (hitBoxIndex << 2)];
            frameId = getOpponentFrame();
            byte hitX = frameData[getOpponentFacing()][frameId << 2];
            byte hitY = frameData[getOpponentFacing()][1 + (frameId << 2)];
            byte hitW = frameData[getOpponentFacing()][2 + (frameId << 2)];
            byte hitH = frameData[getOpponentFacing()][3 + (frameId << 2)];
            boolean xOverlap = (myX + boxX + boxW >= oppX + hitX && myX + boxX <= oppX + hitX)
                    || (myX + boxX <= oppX + hitX + hitW && myX + boxX >= oppX + hitX);
            boolean yOverlap = (myY + boxY + boxH >= oppY + hitY && myY + boxY <= oppY + hitY)
                    || (myY + boxY <= oppY + hitY + hitH && myY + boxY >= oppY + hitY);
            if (xOverlap && yOverlap) {
                addAttackScore();
                applyRecoil();
                getOpponent().takeHit(state);
            }
        } catch (Exception e) {
            // frameId holds whichever frame was looked up last, so the log shows where a bad index
            // came from.
            System.err.println("TID: " + roleId + " FrameID: " + frameId + e + " GFSEQ: " + frameIndex + " GF: " + state);
        }
    }

    private int getHitBoxIndex(int frameId) {
        switch (frameId) {
            case 2:
                return 4;
            case 10:
                return 5;
            case 12:
                return 0;
            case 16:
                return 1;
            case 17:
                return 2;
            case 18:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Added on every frame whose attack connects: 45 for 20–23, 100 for 24–25 and 20 for anything
     * else.
     */
    private void addAttackScore() {
        switch (state) {
            case 20:
            case 21:
            case 22:
            case 23:
                score += 45;
                break;
            case 24:
            case 25:
                score += 100;
                break;
            default:
                score += 20;
                break;
        }
    }

    /**
     * frameIndex is zeroed first so a repeated hit restarts the reaction even when setState
     * ignores an unchanged state. Defenders in states 6, 26 and 27 take reduced damage. Stamina
     * never exceeds 100, so a 110-stamina hit always drops it below zero and sends the fighter
     * into state 6 with 50 stamina returned.
     */
    public void takeHit(int attackState) {
        frameIndex = 0;
        if (attackState == ACTION_SPECIAL) {
            // A special against state 6, 26 or 27 gives the attacker 30 points; any other state
            // gives it 150.
            if (state == 6 || state == 26 || state == 27) {
                getOpponent().addScore(30);
                hp -= 5;
                stamina -= 10;
            } else {
                getOpponent().addScore(150);
                hp -= 30;
                stamina -= 110;
            }
        } else {
            switch (state) {
                case 2:
                case 3:
                case 24:
                case 25:
                    hp -= 20;
                    stamina -= 110;
                    break;
                case 6:
                case 26:
                case 27:
                    hp -= 5;
                    stamina -= 15;
                    break;
                default:
                    hp -= 10;
                    stamina -= 60;
                    break;
            }
        }
        if (hp <= 0) {
            setState(9);
        } else {
            if (stamina < 0) {
                setState(6);
                stamina += 50;
            } else {
                // Fighters hit in states 1, 7, 22 or 23 react with state 7, and all others with
                // state 8.
                switch (state) {
                    default:
                        setState(8);
                        break;
                    case 1:
                    case 7:
                    case 22:
                    case 23:
                        setState(7);
                        break;
                }
            }
            applyRecoil();
        }
    }

    /**
     * Steps one moveStep against the facing through move, so edge clamping and pushing still
     * apply.
     */
    private void applyRecoil() {
        if (facing == DIRECTION_RIGHT) {
            move(-moveStep);
        } else {
            move(moveStep);
        }
    }

    public void addScore(int points) {
        score += points;
    }

    /**
     * Positive pixels raise the fighter. The floor is minus a quarter of the screen height: with
     * screenHeight 240, -240 >> 2 gives -60.
     */
    private void applyOffset(int pixels) {
        jumpOffset -= pixels;
        if (jumpOffset < (-GameResources.screenHeight) >> 2) {
            jumpOffset = (-GameResources.screenHeight) >> 2;
        }
    }
}
